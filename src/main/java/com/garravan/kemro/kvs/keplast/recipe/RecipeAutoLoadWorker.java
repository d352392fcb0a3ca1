/*
 * Loads a named recipe through the owning mask's recipe manager, and refuses while the mask
 * reports that a manual operation is busy. When useDefaultPath is set, the load path is first
 * switched to the first configured recipe path. After the load, whether it succeeds or fails, the
 * path is set back to the one indexed by the drive list's selection.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.kemro.kvs.recipe.framework.ExceptionListener;

/**
 * Recipe worker that automatically loads a recipe, optionally from the default recipe path,
 * and afterwards restores the load path of the selected drive.
 */
class RecipeAutoLoadWorker extends RecipeMask.AbsRecipeWorker {
	final RecipeMask owner;
	private final boolean useDefaultPath;

	RecipeAutoLoadWorker(RecipeMask outer, RecipeMask owner, ExceptionListener listener, String fileName, int mode, String arg1, String arg2, boolean useDefaultPath) {
		outer.super(listener, fileName, mode, arg1, arg2);
		this.owner = owner;
		this.useDefaultPath = useDefaultPath;
	}

	public boolean doRecipeWork() {
		try {
			if(this.owner.manualOpBusy) {
				this.owner.cat.warn("autoLoadRecipe: Another manual operation busy");
				// The bare exception stored in workEx marks the refusal as a failure, along with
				// the false result.
				super.workEx = new Exception();
				return false;
			} else {
				this.owner.cat.info(new StringBuffer("autoLoadRecipe: Auto load of ").append(super.recipeFileName).append(" started...").toString());
				if(this.useDefaultPath) {
					this.owner.recipeFramework.getRecipeManager().setLoadPath((String)this.owner.cfg.getRecipePaths().elementAt(0));
				}

				this.owner.recipeFramework.getRecipeManager().load(super.recipeFileName, false);
				this.owner.recipeFramework.getRecipeManager().setLoadPath((String)this.owner.cfg.getRecipePaths().elementAt(this.owner.driveSelectList.getSelectedIndex()));
				return true;
			}
		} catch (Exception ex) {
			this.owner.cat.error("autoLoadRecipe: Auto load failed");
			super.workEx = ex;
			// The path is restored here too, so a failed load never leaves the default path in
			// place.
			this.owner.recipeFramework.getRecipeManager().setLoadPath((String)this.owner.cfg.getRecipePaths().elementAt(this.owner.driveSelectList.getSelectedIndex()));
			return false;
		}
	}
}
