/* Stands in for the host's KCatHardwareObj: a hardware module of the catalog, with its serial number. */
package com.garravan.kemro.plc.catalog;

public class KCatHardwareObj extends KCatBaseObj {
	private final String serialNumber;

	public KCatHardwareObj(String path, int nodeType, String serialNumber) {
		super(path, nodeType, null);
		this.serialNumber = serialNumber;
	}

	String getSerialNumber() {
		return serialNumber;
	}
}
