/* Stands in for the host's SvBasic: a variable of a basic IEC type with its id. */
package com.garravan.kemro.plc.network;

public class SvBasic extends SvItem {
	private final SvId id;
	private final int iecType;

	public SvBasic(String name, SvId id, int iecType) {
		super(name);
		this.id = id;
		this.iecType = iecType;
	}

	public SvId getId() {
		return id;
	}

	public int getIecType() {
		return iecType;
	}
}
