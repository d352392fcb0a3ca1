/* Stands in for the host's KCatAxisObj: a drive axis of the catalog, mapped to the device name of the program. */
package com.garravan.kemro.plc.catalog;

public class KCatAxisObj extends KCatBaseObj {
	public KCatAxisObj(String path, int nodeType, String deviceName) {
		super(path, nodeType, deviceName);
	}
}
