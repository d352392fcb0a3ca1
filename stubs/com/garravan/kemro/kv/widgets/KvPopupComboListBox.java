// Stands in for the host framework's KvPopupComboListBox: a combo box whose list opens as a popup when the
// box is clicked; a click on the list selects the row clicked and closes the list.
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.widgets.list.KvListModelInterface;

import espial.awt.EListBox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class KvPopupComboListBox extends KvComboListBox {

    private KvPopup popup;

    public KvPopupComboListBox() {
        super();
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public KvPopupComboListBox(KvListModelInterface model) {
        super(model);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /** Opens the list of rows below the box (in place of a list it opened before). */
    public void showPopup() {
        if (popup != null) {
            popup.closePopup();
        }
        final KvPopup popup = this.popup = new KvPopup();
        popup.setLayout(new BorderLayout());
        final EListBox list = new EListBox();
        list.setModel(getModel());
        list.selectRow(getSelectedIndex());
        list.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup.closePopup();
                setSelectedIndex(list.getSelectedIndex());
            }
        });
        popup.add(list, BorderLayout.CENTER);
        popup.show(this);
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
            showPopup();
        }
        super.processMouseEvent(e);
    }
}
