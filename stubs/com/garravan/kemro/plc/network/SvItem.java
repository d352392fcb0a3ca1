/* Stands in for the host's SvItem: the PLC's description of a variable, a basic one or an array. */
package com.garravan.kemro.plc.network;

public abstract class SvItem {
	private final String name;

	protected SvItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
