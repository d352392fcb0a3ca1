// Stands in for the host framework's element of a process data selection tree: a tree of elements,
// each selectable (leaves), with the tree node that shows it.
package com.garravan.kemro.kvs.pdp.util.xml;

import java.util.Vector;

public class BaseElement {
	protected final Vector children = new Vector();
	private boolean selected, error;
	private boolean selectable = true;
	private Object treeNode;

	public void appendChild(BaseElement child) {
		children.addElement(child);
	}

	public BaseElement[] getChildren() {
		BaseElement[] a = new BaseElement[children.size()];
		children.copyInto(a);
		return a;
	}

	public boolean isLeaf() { return children.isEmpty(); }

	/** The leaves below this element (the element itself when it is a leaf). */
	public BaseElement[] getLeafs() {
		Vector v = new Vector();
		collectLeafs(v);
		BaseElement[] a = new BaseElement[v.size()];
		v.copyInto(a);
		return a;
	}

	private void collectLeafs(Vector v) {
		if (isLeaf()) v.addElement(this);
		else for (int i = 0; i < children.size(); i++) ((BaseElement) children.elementAt(i)).collectLeafs(v);
	}

	public boolean isSelected() { return selected; }
	public void setSelected(boolean b) { selected = b; }
	public boolean isSelectable() { return selectable; }
	public boolean isError() { return error; }

	public Object getTreeNode() { return treeNode; }
	void setTreeNode(Object node) { treeNode = node; }
}
