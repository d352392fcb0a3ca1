// Stands in for the host framework's process data selection tree (a KvTree).
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kv.widgets.tree.KvTree;

public class PdLoadableTree extends KvTree {
	public PdLoadableTree() {
		super();
	}
}
