// Stands in for the host framework's tree node of a process data selection tree: the node of an
// element, with a child node for each child element.
package com.garravan.kemro.kvs.pdp.util.xml;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;

public class PdTreeNode extends KvDefaultTreeNode {
	private final BaseElement element;

	public PdTreeNode(BaseElement element) {
		super(element);
		this.element = element;
		element.setTreeNode(this);
		BaseElement[] children = element.getChildren();
		for (int i = 0; i < children.length; i++) add(new PdTreeNode(children[i]));
	}

	public BaseElement getElement() { return element; }
}
