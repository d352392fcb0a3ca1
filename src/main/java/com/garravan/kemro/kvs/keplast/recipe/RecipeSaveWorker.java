/*
 * A save ends one of two ways. If construct throws, it returns false, and finished resets the data
 * state and shows an error. Otherwise construct returns true, and the later done or cancelled
 * callback calls workFinished, which does the cleanup instead.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.kemro.kvs.keplast.recipe.util.AbsJobDoneListener;
import com.garravan.kemro.kvs.keplast.recipe.util.DataStateManager;
import com.garravan.kemro.kvs.recipe.data.AbsKPVarGroupStorage;
import com.garravan.util.Worker;

import espial.awt.editor.TextEditorDef;

/**
 * Background worker for a recipe save; it marks the mask busy, sets the data state and starts an
 * asynchronous save whose completion arrives through RecipeSaveDoneListener.
 */
class RecipeSaveWorker extends Worker {

   DataStateManager dsm = null;
   final AbsRecipeMask.SaveAction saveAction;
   private final boolean saveAs;

   RecipeSaveWorker(AbsRecipeMask.SaveAction saveAction, boolean saveAs) {
      this.saveAction = saveAction;
      this.saveAs = saveAs;
   }

   public Object construct() {
      try {
         this.saveAction.mask.cat.info("start saving recipe");
         this.saveAction.mask.manualOpBusy = true;
         this.saveAction.mask.checkPreparePath();
         this.dsm = new DataStateManager();
         this.dsm.writeState(this.saveAction.mask.getDataStateWrite());
         // The comment text is copied into the storage only when it is an AbsKPVarGroupStorage;
         // other storage types are saved without it.
         if(this.saveAction.mask.varStorage instanceof AbsKPVarGroupStorage) {
            AbsKPVarGroupStorage job = (AbsKPVarGroupStorage)this.saveAction.mask.varStorage;
            job.setDataComment(((TextEditorDef)this.saveAction.mask.textFieldComment).getText());
         }

         AbsJobDoneListener job1 = new RecipeSaveDoneListener(this);
         this.saveAction.mask.recipeFramework.saveAsync(job1, this.saveAs);
         return new Boolean(true);
      } catch (Exception ex) {
         this.saveAction.mask.cat.error(ex.getLocalizedMessage());
         // The busy flag is cleared here; the data state is reset by finished, which sees the
         // false result.
         this.saveAction.mask.manualOpBusy = false;
         return new Boolean(false);
      }
   }

   public void finished() {
      if(!Boolean.TRUE.equals(this.getValue())) {
         if(this.dsm != null) {
            this.dsm.writeState(0);
            this.dsm = null;
         }

         this.saveAction.mask.showErrorMessage("save_nok");
      }

   }

   /**
    * Shared end step for the listener's done and cancelled paths. dsm is set to null after the
    * reset, so a second call does not write the state again.
    */
   final void workFinished() {
      this.saveAction.mask.manualOpBusy = false;
      if(this.dsm != null) {
         this.dsm.writeState(0);
         this.dsm = null;
      }

      this.saveAction.mask.buttonSave.setEnabled(this.saveAction.mask.recipeFramework.getRecipeManager().getRecipeName() != null);
      this.saveAction.mask.buttonSave.repaint();
   }
}
