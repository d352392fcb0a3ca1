/*
 * Enumerates the nearest non-hidden successors of a node, replacing each hidden successor by its
 * own successors through a depth-first stack of successor enumerations. The next result is
 * prefetched, so nextNode returns the held node, or null once done, and then advances.
 */
package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.Node;

import java.util.Enumeration;
import java.util.Stack;

public class VisibleSuccessorEnumeration implements INodeEnumeration {
	private Stack stack = new Stack();
	private Node node;

	public VisibleSuccessorEnumeration(Node node) {
		// No visited set is kept, so a node reached through two hidden paths is returned twice.
		stack.push(node.getSuccessors().elements());
		forward();
	}

	@Override
	public boolean hasMoreElements() {
		if (node != null) {
			return true;
		}
		return false;
	}

	@Override
	public Object nextElement() {
		return nextNode();
	}

	@Override
	public Node nextNode() {
		Node result = node;
		forward();
		return result;
	}

	private void forward() {
		node = rawForward();
		while ((node != null) && node.isHidden()) {
			node = rawForward();
		}
	}

	private Node rawForward() {
		while (!stack.isEmpty()) {
			Enumeration it = (Enumeration) stack.peek();
			if (it.hasMoreElements()) {
				Node nde = (Node) it.nextElement();
				if (nde.isHidden()) {
					stack.push(nde.getSuccessors().elements());
				} else {
					return nde;
				}
			} else {
				stack.pop();
			}
		}
		return null;
	}
}
