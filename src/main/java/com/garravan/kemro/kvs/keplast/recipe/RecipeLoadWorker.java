/*
 * Background job that loads a recipe through the mask's recipe framework behind a modal progress
 * dialog with no cancel button. construct does the load and records a result code. finished closes
 * the dialog, resets the data state, shows a message for the code and enables save when a recipe
 * name exists. manualOpBusy is true from the start of construct until the end of finished.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kvs.keplast.recipe.util.DataStateManager;
import com.garravan.kemro.kvs.keplast.recipe.util.InvalidVarGroupException;
import com.garravan.util.Worker;

class RecipeLoadWorker extends Worker {

   /**
    * Result code read by finished: 0 means success, 2 an invalid variable group, and 1 any other
    * failure, which is also the default.
    */
   int result = 1;
   DataStateManager dsm = null;
   final RecipeLoadButtonListener loadAction;

   RecipeLoadWorker(RecipeLoadButtonListener loadAction) {
      this.loadAction = loadAction;
   }

   public Object construct() {
      try {
         this.loadAction.mask.cat.info("start loading recipe");
         this.loadAction.mask.manualOpBusy = true;
         this.dsm = new DataStateManager();
         // The read state is set before the steps that can throw; finished resets it to 0 whenever
         // dsm was created.
         this.dsm.writeState(this.loadAction.mask.getDataStateRead());
         this.loadAction.mask.checkPreparePath();
         this.loadAction.mask.progMonitor = new KvProgressMonitor(this.loadAction.mask.textBundle.getString("btnLoad.setText"), this.loadAction.mask.textBundle.getString("txtLoading"));
         this.loadAction.mask.progMonitor.hideCancelButton();
         this.loadAction.mask.progMonitor.setModal(true);
         this.loadAction.mask.progMonitor.setProgress(1);
         this.loadAction.mask.recipeFramework.load();
         this.result = 0;
      } catch (InvalidVarGroupException ivgex) {
         this.result = 2;
         this.loadAction.mask.cat.warn("Could not load data!", ivgex);
      } catch (Exception ex) {
         this.result = 1;
         this.loadAction.mask.cat.warn((Object)null, ex);
      }

      return null;
   }

   public void finished() {
      // construct catches every exception, so this cleanup also runs after a failed load.
      if(this.dsm != null) {
         this.dsm.writeState(0);
      }

      if(this.loadAction.mask.progMonitor != null) {
         this.loadAction.mask.progMonitor.close();
      }

      switch(this.result) {
      case 0:
         this.loadAction.mask.showInfoMessage("load_ok");
         this.loadAction.mask.cat.info("Loading data successful");
         break;
      case 2:
         this.loadAction.mask.showInfoMessage("load_nok_vargroup");
         this.loadAction.mask.cat.info("Loading data not successful");
         break;
      default:
         this.loadAction.mask.showErrorMessage("load_nok");
         this.loadAction.mask.cat.info("Loading data not successful");
      }

      // Save is enabled only while the recipe manager has a recipe name.
      this.loadAction.mask.buttonSave.setEnabled(this.loadAction.mask.recipeFramework.getRecipeManager().getRecipeName() != null);
      this.loadAction.mask.buttonSave.repaint();
      this.loadAction.mask.manualOpBusy = false;
   }
}
