/*
 * Binds the shared data-save test to the material data mask and the "test_MatData" file prefix.
 * The mask class is looked up by name once and cached in a static field.
 */
package com.garravan.keplast.test.tests;

public class MaterialDataSaveTest extends AbsDataSaveTest {
	public MaterialDataSaveTest() {
		setTitleString("Material data save test");
	}

	static Class dataMaskClass;

	protected String getDataMaskName() {
		Class maskClass = dataMaskClass;
		if (maskClass == null) {
			try {
				maskClass = Class.forName("com.garravan.kemro.kvs.keplast.recipe.MaterialDataMask");
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			dataMaskClass = maskClass;
		}

		return maskClass.getName();
	}

	protected String getDataFileName() {
		return "test_MatData";
	}
}
