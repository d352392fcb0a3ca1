// Stands in for the host framework's software oscilloscope settings: the folder of the saved variable
// groups, relative to the PLC's data folder (HmiSystemService.readData), setting "SwOsziVarGroupPath"
// (default "varGroups").
package com.garravan.kemro.kvs.swoszi;

import com.garravan.util.Config;

public class SwOsziGlobalConfig {
	public static String pathForVarGroups = Config.getStringProperty("SwOsziVarGroupPath", "varGroups");
}
