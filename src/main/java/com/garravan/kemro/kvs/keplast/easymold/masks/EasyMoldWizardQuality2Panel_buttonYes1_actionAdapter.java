/*
 * Forwards action events from the first question's Yes button to buttonYes_actionPerformed on the
 * panel given to its constructor.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EasyMoldWizardQuality2Panel_buttonYes1_actionAdapter implements ActionListener
{
  EasyMoldWizardQuality2Panel adaptee;

  EasyMoldWizardQuality2Panel_buttonYes1_actionAdapter(EasyMoldWizardQuality2Panel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent actionEvent)
  {
    adaptee.buttonYes_actionPerformed(actionEvent);
  }
}
