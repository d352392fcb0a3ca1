/*
 * Forwards action events from the second question's No button to buttonNo2_actionPerformed on the
 * panel given to its constructor.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EasyMoldWizardQuality2Panel_buttonNo2_actionAdapter implements ActionListener
{
  EasyMoldWizardQuality2Panel adaptee;

  EasyMoldWizardQuality2Panel_buttonNo2_actionAdapter(EasyMoldWizardQuality2Panel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent actionEvent)
  {
    adaptee.buttonNo2_actionPerformed(actionEvent);
  }
}
