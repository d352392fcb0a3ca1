/* Stands in for the host's KCatSInt32Obj: a 32 bit integer item of the catalog. */
package com.garravan.kemro.plc.catalog;

public class KCatSInt32Obj extends KCatBaseObj {
	private final int value;

	public KCatSInt32Obj(String path, int nodeType, int value) {
		super(path, nodeType, null);
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
