/*
 * Passes each action event from the Yes button to buttonYes_actionPerformed on the Plasticize 3
 * panel that was given to its constructor.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EasyMoldWizardPlasticize3Panel_buttonYes_actionAdapter implements ActionListener {
  EasyMoldWizardPlasticize3Panel adaptee;

  EasyMoldWizardPlasticize3Panel_buttonYes_actionAdapter(EasyMoldWizardPlasticize3Panel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.buttonYes_actionPerformed(e);
  }
}
