/*
 * Forwards each action event from the No button to buttonNo_actionPerformed on the Plasticize 2
 * panel that was passed to its constructor.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EasyMoldWizardPlasticize2Panel_buttonNo_actionAdapter implements ActionListener {
  EasyMoldWizardPlasticize2Panel adaptee;

  EasyMoldWizardPlasticize2Panel_buttonNo_actionAdapter(EasyMoldWizardPlasticize2Panel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.buttonNo_actionPerformed(e);
  }
}
