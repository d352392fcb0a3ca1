/*
 * Passes every item event from the material choice to choiceMaterial_itemStateChanged on the panel
 * given at construction, which does the actual handling.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EasyMoldWizardBaseMaterialPanel_choiceMaterial_itemAdapter implements ItemListener
{
  EasyMoldWizardBaseMaterialPanel adaptee;
  
  EasyMoldWizardBaseMaterialPanel_choiceMaterial_itemAdapter(EasyMoldWizardBaseMaterialPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e)
  {
    adaptee.choiceMaterial_itemStateChanged(e);
  }
}
