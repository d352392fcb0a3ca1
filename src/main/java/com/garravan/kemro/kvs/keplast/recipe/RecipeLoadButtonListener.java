/*
 * Load-button handler: after the user confirms a yes/no question, it starts a background
 * RecipeLoadWorker, but only when the mask's operation mode is 0 or 1.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.util.Worker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecipeLoadButtonListener implements ActionListener {

   final AbsRecipeMask mask;

   RecipeLoadButtonListener(AbsRecipeMask mask) {
      this.mask = mask;
   }

   public void actionPerformed(ActionEvent evt) {
      if(this.mask.askYesNoQuestion("loadMoldDataConfirmDialog.Text")) {
         if(this.mask.iOperationMode == 1 || this.mask.iOperationMode == 0) {
            Worker worker = new RecipeLoadWorker(this);
            worker.start();
         }

      }
   }
}
