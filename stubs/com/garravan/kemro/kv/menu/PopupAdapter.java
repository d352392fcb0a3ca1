// Stands in for the host framework's PopupAdapter: opens a popup menu at its menu action when the action is pressed.
package com.garravan.kemro.kv.menu;

import com.garravan.kemro.kv.widgets.KvPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PopupAdapter implements ActionListener {

    private final MenuAction action;
    private final KvPopupMenu popup;

    public PopupAdapter(MenuAction action, KvPopupMenu popup) {
        this.action = action;
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e) {
        popup.show(action);
    }
}
