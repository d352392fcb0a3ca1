/*
 * Forwards item events registered on the reset radio button to
 * YesNoRadioButton.rdbuttonYes_itemStateChanged, which rereads both states and writes when Yes or
 * No remains selected.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class YesNoRadioButton_rdbuttonReset_itemAdapter implements java.awt.event.ItemListener {
    YesNoRadioButton adaptee;

    YesNoRadioButton_rdbuttonReset_itemAdapter(YesNoRadioButton adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.rdbuttonYes_itemStateChanged(e);
    }
}
