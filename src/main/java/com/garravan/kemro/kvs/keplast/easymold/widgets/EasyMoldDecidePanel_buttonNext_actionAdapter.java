/*
 * Passes each action event from its button to buttonNext_actionPerformed of the
 * EasyMoldDecidePanel it was built with; it holds no other state.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EasyMoldDecidePanel_buttonNext_actionAdapter
        implements ActionListener {
    EasyMoldDecidePanel adaptee;

    EasyMoldDecidePanel_buttonNext_actionAdapter(
            EasyMoldDecidePanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.buttonNext_actionPerformed(e);
    }
}
