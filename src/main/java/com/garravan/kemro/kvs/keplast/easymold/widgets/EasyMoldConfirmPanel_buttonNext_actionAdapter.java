package com.garravan.kemro.kvs.keplast.easymold.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes button clicks to the confirm panel's package-private handler.
 */
class EasyMoldConfirmPanel_buttonNext_actionAdapter
        implements ActionListener {
    EasyMoldConfirmPanel adaptee;

    EasyMoldConfirmPanel_buttonNext_actionAdapter(
            EasyMoldConfirmPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.buttonNext_actionPerformed(e);
    }
}
