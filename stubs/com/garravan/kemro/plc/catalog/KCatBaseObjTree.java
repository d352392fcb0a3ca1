/* Stands in for the host's KCatBaseObjTree: a node of a catalog tree, its item and its child nodes. */
package com.garravan.kemro.plc.catalog;

public class KCatBaseObjTree {
	private final KCatBaseObj data;
	private final KCatBaseObjTree[] children;

	public KCatBaseObjTree(KCatBaseObj data, KCatBaseObjTree[] children) {
		this.data = data;
		this.children = children;
	}

	/** The item of the node; null for a folder of the path that is no item. */
	public KCatBaseObj getData() {
		return data;
	}

	public KCatBaseObjTree[] getChildren() {
		return children;
	}
}
