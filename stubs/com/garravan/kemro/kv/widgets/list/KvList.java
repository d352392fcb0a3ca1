// Stands in for the host framework's KvList: a lightweight list showing the rows of its model, one of which a
// click (or the program) selects; its list selection listeners hear each change of selection. It lives in a
// scroll panel of its own unless one is given.
package com.garravan.kemro.kv.widgets.list;

import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import espial.awt.EListBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

public class KvList extends EListBox {

    private final Vector<KvListSelectionListenerInterface> selectionListeners = new Vector<KvListSelectionListenerInterface>();
    private boolean multipleSelect;
    private KvScrollPanel scrollPanel;

    public KvList() {
        setModel(new KvDefaultListModel());
        addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                KvListSelectionEvent ev = new KvListSelectionEvent(KvList.this, getSelectedIndex(), getSelectedIndex());
                for (KvListSelectionListenerInterface l : new Vector<KvListSelectionListenerInterface>(selectionListeners)) {
                    l.valueChanged(ev);
                }
            }
        });
    }

    public KvListModelInterface getModel() {
        return (KvListModelInterface) super.getModel();
    }

    public Object getSelectedValue() {
        return getSelectedObject();
    }

    public void clearSelection() {
        selectRow(-1);
    }

    /** Whether several rows may be selected (the stand-in selects one row at a time). */
    public void setMultipleSelect(boolean b) {
        multipleSelect = b;
    }

    public void addListSelectionListener(KvListSelectionListenerInterface l) {
        selectionListeners.addElement(l);
    }

    /** The scroll panel showing the list (made when first asked for). */
    public KvScrollPanel getScrollPanel() {
        if (scrollPanel == null) {
            scrollPanel = new KvScrollPanel(this);
        }
        return scrollPanel;
    }

    /** Shows the list in the given scroll panel. */
    public void setScrollPane(KvScrollPanel pane) {
        scrollPanel = pane;
        pane.setView(this);
    }
}
