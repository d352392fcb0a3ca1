/* Stands in for the host's HWInfo: hardware data of a device, its serial number. */
package com.garravan.kemro.plc.catalog;

public class HWInfo {
	private final String serialNumber;

	public HWInfo(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialNumberString() {
		return serialNumber;
	}
}
