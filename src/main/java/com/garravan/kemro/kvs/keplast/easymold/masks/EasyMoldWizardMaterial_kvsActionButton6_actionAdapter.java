/*
 * Forwards action events from the material mask's sixth button to its package-private handler
 * kvsActionButton6_actionPerformed, holding a reference to that mask.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EasyMoldWizardMaterial_kvsActionButton6_actionAdapter implements ActionListener {
  EasyMoldWizardMaterial adaptee;

  EasyMoldWizardMaterial_kvsActionButton6_actionAdapter(EasyMoldWizardMaterial adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.kvsActionButton6_actionPerformed(e);
  }
}
