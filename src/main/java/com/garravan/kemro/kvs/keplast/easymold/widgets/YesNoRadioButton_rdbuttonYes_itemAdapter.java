/*
 * Forwards item events registered on the Yes radio button to
 * YesNoRadioButton.rdbuttonYes_itemStateChanged, which rereads both states and may write the PLC
 * command.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class YesNoRadioButton_rdbuttonYes_itemAdapter implements java.awt.event.ItemListener {
    YesNoRadioButton adaptee;

    YesNoRadioButton_rdbuttonYes_itemAdapter(YesNoRadioButton adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.rdbuttonYes_itemStateChanged(e);
    }
}
