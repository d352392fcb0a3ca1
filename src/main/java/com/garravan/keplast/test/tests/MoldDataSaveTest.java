/*
 * Binds the shared data-save test to the recipe mask and the "test_MldData" file prefix. The mask
 * class is looked up by name once and cached in a static field.
 */
package com.garravan.keplast.test.tests;

public class MoldDataSaveTest extends AbsDataSaveTest {
		public MoldDataSaveTest() {
			setTitleString("Mold data save test");
		}

		static Class dataMaskClass;

		protected String getDataMaskName() {
			Class maskClass = dataMaskClass;
			if (maskClass == null) {
				try {
					maskClass = Class.forName("com.garravan.kemro.kvs.keplast.recipe.RecipeMask");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				dataMaskClass = maskClass;
			}

			return maskClass.getName();
		}

		protected String getDataFileName() {
			return "test_MldData";
		}
	}
