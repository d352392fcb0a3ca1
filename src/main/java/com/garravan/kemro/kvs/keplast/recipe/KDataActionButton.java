/*
 * Action button whose enabled state is the AND of a caller-set flag and a boolean PLC variable, so
 * either one can disable it. Outside calls to setEnabled only store their flag, and calcEnabled
 * pushes the combined value to the superclass.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.VartypeException;

public class KDataActionButton extends KvsActionButton {

   boolean bEnabled1;
   boolean bEnabled2;
   /**
    * True only while calcEnabled runs. A setEnabled call that reaches this class during that time
    * goes straight to the superclass instead of overwriting bEnabled1.
    */
   boolean bCalc;


   public KDataActionButton() {
      this.bEnabled1 = true;
      this.bEnabled2 = true;
      this.bCalc = false;
   }

   protected void setEnabledSV(String sName) {
      try {
         HmiVariableService.getService().getVariable(sName);
         HmiVariableService.getService().registerVariable(sName, new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
               try {
                  KDataActionButton.this.bEnabled2 = e.getVariable().getBooleanValue();
                  KDataActionButton.this.calcEnabled();
               } catch (VartypeException e1) {
                  ;
               }

            }
         });
      } catch (Exception e1) {
         ;
      }

   }

   public void setEnabled(boolean enabled) {
      if(!this.bCalc) {
         this.bEnabled1 = enabled;
         this.calcEnabled();
      } else {
         super.setEnabled(enabled);
      }

   }

   protected void calcEnabled() {
      this.bCalc = true;
      super.setEnabled(this.bEnabled1 && this.bEnabled2);
      this.repaint();
      this.bCalc = false;
   }
}
