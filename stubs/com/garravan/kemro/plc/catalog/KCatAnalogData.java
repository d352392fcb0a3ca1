/* Stands in for the host's KCatAnalogData: an analog input or output of the catalog. */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.ibm.log4j.Category;

public class KCatAnalogData extends KCatEndpoint {
	private float forceValue;

	public KCatAnalogData(String path, int nodeType, String variable) {
		super(path, nodeType, variable);
	}

	public void setForceValue(float value) {
		forceValue = value;
	}

	public Object getForceValue() {
		return new Double(forceValue);
	}

	/** Tells the listeners of the mapped variable (reason 0). */
	public void fireValueChanged() {
		try {
			HmiVariableService.getService().getTempVariable(getLongName(), false).fireValueChanged(0);
		} catch (Exception e) {
			Category.getInstance(KCatAnalogData.class.getName()).warn("no variable for " + getFullPath(), e);
		}
	}
}
