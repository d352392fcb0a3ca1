// Stands in for the old XML tree library's tree walker: walks the nodes below a start node in document order.
package com.sun.xml.tree;

import org.w3c.dom.Node;

public class TreeWalker {
	private final Node start;
	private Node current;

	public TreeWalker(Node start) { this.start = start; this.current = start; }

	/** Moves to the node after the current one in document order (null past the start node's subtree). */
	public Node getNext() {
		if (current == null) return null;
		Node next = current.getFirstChild();
		Node at = current;
		while (next == null && at != start && at != null) {
			next = at.getNextSibling();
			if (next == null) at = at.getParentNode();
		}
		current = next;
		return next;
	}
}
