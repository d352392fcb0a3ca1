/*
 * Binds the shared data-save test to the machine data mask and the "test_MachData" file prefix.
 * The mask class is looked up by name once and cached in a static field.
 */
package com.garravan.keplast.test.tests;

public class MachineDataSaveTest extends AbsDataSaveTest {
		public MachineDataSaveTest() {
			setTitleString("Machine data save test");
		}

		static Class dataMaskClass;

		protected String getDataMaskName() {
			Class maskClass = dataMaskClass;
			if (maskClass == null) {
				try {
					maskClass = Class.forName("com.garravan.kemro.kvs.keplast.recipe.MachineDataMask");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				dataMaskClass = maskClass;
			}

			return maskClass.getName();
		}

		protected String getDataFileName() {
			return "test_MachData";
		}
	}
