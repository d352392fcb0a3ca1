/*
 * Forwards every action event from the button it listens on to buttonNext_actionPerformed of the
 * EasyMoldActionPanel given at construction, passing the event unchanged.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EasyMoldActionPanel_buttonNext_actionAdapter
        implements ActionListener {
    EasyMoldActionPanel adaptee;

    EasyMoldActionPanel_buttonNext_actionAdapter(EasyMoldActionPanel adaptee) {
        this.adaptee = adaptee;
    }


    public void actionPerformed(ActionEvent e) {
        adaptee.buttonNext_actionPerformed(e);
    }
}
