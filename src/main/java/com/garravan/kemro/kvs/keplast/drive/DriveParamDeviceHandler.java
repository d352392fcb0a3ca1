/*
 * Maps a device name to the full path of its catalog entry, using the HMI IO service lookup.
 */
package com.garravan.kemro.kvs.keplast.drive;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.drivemon.xml.DeviceHandler;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.service.HmiIOService;

public class DriveParamDeviceHandler extends DeviceHandler {

	protected String createPath(String sNtDeviceName) {
		String device = null;
		
		try {
			KCatBaseObj axisCatObj = HmiIOService.getService().getMappedIOItem(0, sNtDeviceName);
			device = axisCatObj.getFullPath();
		}
		catch (Exception e) {
			// Any exception, including a null entry failing on getFullPath, is only logged at info
			// level, and the method then returns null.
			Category cat = Category.getInstance(this.getClass().getName());
			cat.info("DeviceHandler: " + sNtDeviceName + " not found in catalog");				
		}
		
		return device;
	}
	
}
