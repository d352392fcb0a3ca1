/*
 * Forwards item events registered on the No radio button to
 * YesNoRadioButton.rdbuttonYes_itemStateChanged, which rereads both button states before deciding
 * whether to write.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class YesNoRadioButton_rdbuttonNo_itemAdapter implements java.awt.event.ItemListener {
    YesNoRadioButton adaptee;

    YesNoRadioButton_rdbuttonNo_itemAdapter(YesNoRadioButton adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.rdbuttonYes_itemStateChanged(e);
    }
}
