/* Stands in for the host's SvListGroupItem: a variable of a list group with its order number. */
package com.garravan.kemro.plc.network;

public class SvListGroupItem extends SvItem {
	private final int order;

	public SvListGroupItem(String name, int order) {
		super(name);
		this.order = order;
	}

	public int getOrder() {
		return order;
	}
}
