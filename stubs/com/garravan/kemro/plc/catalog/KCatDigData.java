/* Stands in for the host's KCatDigData: a digital input or output of the catalog. */
package com.garravan.kemro.plc.catalog;

public class KCatDigData extends KCatEndpoint {
	private boolean forceState;

	public KCatDigData(String path, int nodeType, String variable) {
		super(path, nodeType, variable);
	}

	public void setForceState(boolean state) {
		forceState = state;
	}

	public Object getForceValue() {
		return Boolean.valueOf(forceState);
	}
}
