/*
 * Repeatedly saves the data behind one mask through that mask's recipe manager, writing to a small
 * rotating set of numbered XML files. Subclasses name the mask and the file prefix. initializeTest
 * must succeed first, because it finds the mask and takes its recipe manager. After that, each
 * testAction call sets the next file name and saves, logging any failure without stopping later
 * runs.
 */
package com.garravan.keplast.test.tests;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.keplast.recipe.AbsRecipeMask;
import com.garravan.kemro.kvs.keplast.recipe.MachineDataMask;
import com.garravan.kemro.kvs.keplast.recipe.framework.KePlastRecipeFramework;
import com.garravan.kemro.kvs.keplast.recipe.manager.KePlastRecipeManager;
import com.garravan.keplast.test.util.TestCase;

public abstract class AbsDataSaveTest extends TestCase {

	/**
	 * Number of file slots the names cycle through; with 5, the suffixes run 0 to 4 and then
	 * repeat.
	 */
	public int iDataSetCount = 5;

	private int iDataSetAct = 0;
	private int iTestCount = 0;

	KePlastRecipeManager recipeManager;

	protected abstract String getDataMaskName();

	protected abstract String getDataFileName();

	protected boolean initializeTest() {

		try {
			KvMask mask = KvFrame.getInstance().getMaskInstance(getDataMaskName());

			if(mask instanceof AbsRecipeMask) {
				KePlastRecipeFramework frmwrk = ((AbsRecipeMask)mask).getRecipeFramework();
				if (frmwrk != null) {
					recipeManager = frmwrk.getRecipeManager();
				}
			} else if(mask instanceof MachineDataMask) {
				recipeManager = ((MachineDataMask)mask).getRecipeManager();
			} else {
				LOG.warn("Mask type not instrumented: " + getDataMaskName());
			}
		} catch (Exception ex) {
			LOG.error("Could not get mask: " + getDataMaskName(), ex);
			return false;
		}

		// Also false when the mask is neither recipe type, or when its framework is null.
		if (recipeManager == null)
			return false;

		return true;
	}

	protected void testAction(boolean bAutomatic) {
		if (recipeManager != null) {

			// The suffix is read before the increment. With prefix "test_MldData" the first name
			// is "test_MldData0.xml"; after the fifth save the counter reaches 5 and is reset, so
			// the sixth save reuses suffix 0.
			String filename = getDataFileName() + iDataSetAct++ + ".xml";
			if (iDataSetAct == iDataSetCount)
				iDataSetAct = 0;

			LOG.info("Write data: " + filename + "  [Test " + (++iTestCount) + "]");

			recipeManager.setRecipeName(filename, false);

			try {
				recipeManager.save();
			} catch (Exception ex) {
				LOG.error("Write data failed: " + filename
						+ "  [Test " + iTestCount + "]", ex);
			}

		}
	}

	protected Number[] getPlausibilityDuration() {
		return new Number[] {new Integer(20), new Integer(1000)};
	}

	protected int getDefaultIntervall() {
		return 58;
	}
}
