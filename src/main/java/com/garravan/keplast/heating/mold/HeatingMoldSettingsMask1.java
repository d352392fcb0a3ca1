/*
 * Settings mask for HeatingMold1: every variable path and zone tab the base builds uses this name,
 * and the icon is set afterwards.
 */
package com.garravan.keplast.heating.mold;

public class HeatingMoldSettingsMask1 extends
		AbsHeatingMoldSettingsMask {

	public HeatingMoldSettingsMask1()
			throws java.lang.Exception {
		super();
		this.setIconName("com/garravan/keplast/heating/mold/images/iconMoldHeatSet1.gif"); //$NON-NLS-1$
	}

	protected String getDeviceName() {
		return "HeatingMold1"; //$NON-NLS-1$
	}

}
