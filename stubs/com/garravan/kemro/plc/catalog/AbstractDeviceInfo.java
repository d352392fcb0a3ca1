/* Stands in for the host's AbstractDeviceInfo: the device data of a hardware module of the catalog. */
package com.garravan.kemro.plc.catalog;

public class AbstractDeviceInfo {
	private final HWInfo[] hwInfo;

	public AbstractDeviceInfo(KCatHardwareObj hardware) {
		hwInfo = hardware.getSerialNumber() == null ? new HWInfo[0] : new HWInfo[] { new HWInfo(hardware.getSerialNumber()) };
	}

	public HWInfo[] getHwInfo() {
		return hwInfo;
	}
}
