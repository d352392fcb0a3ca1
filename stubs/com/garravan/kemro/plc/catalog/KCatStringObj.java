/* Stands in for the host's KCatStringObj: a text item of the catalog (versions, names, paths). */
package com.garravan.kemro.plc.catalog;

public class KCatStringObj extends KCatBaseObj {
	private String value;

	public KCatStringObj(String path, int nodeType, String value) {
		super(path, nodeType, null);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** Sets the value here; HmiIOService.writeIOItem writes it to the catalog. */
	public void setValue(String value) {
		this.value = value;
	}
}
