/*
 * Completion callback for an asynchronous recipe save. It shows an error or success message
 * depending on isError. After a completed job or a cancellation, it calls workFinished, which
 * clears the busy flag, resets the data state and updates the save button.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.kemro.kvs.keplast.recipe.util.AbsJobDoneListener;

class RecipeSaveDoneListener extends AbsJobDoneListener {

   final RecipeSaveWorker saveWorker;

   RecipeSaveDoneListener(RecipeSaveWorker saveWorker) {
      this.saveWorker = saveWorker;
   }

   public void jobDone(boolean isError) {
      if(isError) {
         this.saveWorker.saveAction.mask.showErrorMessage("save_nok");
         this.saveWorker.saveAction.mask.cat.info("saving recipe failed");
      } else {
         this.saveWorker.saveAction.mask.showInfoMessage("save_ok");
         this.saveWorker.saveAction.mask.cat.info("saving recipe successful");
      }

      this.saveWorker.workFinished();
   }

   public void jobCancelled() {
      this.saveWorker.workFinished();
   }
}
