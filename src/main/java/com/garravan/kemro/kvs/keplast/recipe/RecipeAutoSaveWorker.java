/*
 * Saves the current recipe under the worker's file name, and refuses while the owning mask reports
 * that a manual operation is busy. Before saving, the storage's data comment is replaced by the
 * bundle's autoSaved text, but only when the storage is an AbsKPVarGroupStorage. After saving, the
 * comment field gets back the text read before the save, and the recipe table is refreshed.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kvs.recipe.data.AbsKPVarGroupStorage;
import com.garravan.kemro.kvs.recipe.framework.ExceptionListener;

import espial.awt.editor.TextEditorDef;

/**
 * Recipe worker that automatically saves the current recipe under the worker's file name,
 * temporarily marking the data comment as auto-saved.
 */
class RecipeAutoSaveWorker extends RecipeMask.AbsRecipeWorker {
	final RecipeMask owner;

	RecipeAutoSaveWorker(RecipeMask outer, RecipeMask owner, ExceptionListener listener, String fileName, int mode, String arg1, String arg2) {
		outer.super(listener, fileName, mode, arg1, arg2);
		this.owner = owner;
	}

	public boolean doRecipeWork() {
		try {
			if(this.owner.manualOpBusy) {
				this.owner.cat.warn("autoSaveRecipeAs: Another manual operation busy");
				super.workEx = new Exception();
				return false;
			} else {
				this.owner.cat.info(new StringBuffer("autoSaveRecipeAs: Auto save of ").append(super.recipeFileName).append(" started...").toString());
				// The comment is read before the data comment is overwritten, so the operator's
				// text can be put back into the field once the save is done.
				String origComment = ((TextEditorDef)this.owner.textFieldComment).getText();
				if(this.owner.varStorage instanceof AbsKPVarGroupStorage) {
					((AbsKPVarGroupStorage)this.owner.varStorage).setDataComment(this.owner.textBundle.getString("autoSaved"));
				}

				this.owner.recipeFramework.getRecipeManager().setRecipeName(super.recipeFileName, false);
				this.owner.recipeFramework.getRecipeManager().save();
				((KvAbstractField)this.owner.textFieldComment).setText(origComment);
				this.owner.recipeFramework.getRecipeTable().refresh();
				return true;
			}
		} catch (Exception ex) {
			this.owner.cat.error("autoSaveRecipeAs: Auto save failed", ex);
			super.workEx = ex;
			return false;
		}
	}
}
