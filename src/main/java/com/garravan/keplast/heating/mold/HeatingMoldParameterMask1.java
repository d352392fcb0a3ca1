/*
 * Parameter mask supplying HeatingMold1 as its device name, and setting its own icon after the
 * superclass constructor finishes.
 */
package com.garravan.keplast.heating.mold;

public class HeatingMoldParameterMask1 extends
		AbsHeatingMoldParameterMask {

	public HeatingMoldParameterMask1()
			throws java.lang.Exception {
		super();
		this.setIconName("com/garravan/keplast/heating/mold/images/iconMoldHeating1.gif"); //$NON-NLS-1$
	}

	protected String getDeviceName() {
		return "HeatingMold1";
	}
}
