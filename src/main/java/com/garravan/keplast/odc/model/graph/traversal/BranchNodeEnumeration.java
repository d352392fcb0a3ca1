package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.Node;

/**
 * An enumeration of Node objects that does not traverse branches in BranchBegin objects.
 * (i.e. when the current element is a BranchBegin object, the enumeration advances
 * to the next element in the BranchEnd object).
 */
public class BranchNodeEnumeration
	implements INodeEnumeration
{
	private Node _current;
	private Node _last;

	/**
	 * Initializes with a first node object.
	 *
	 * @param firstNode the first node in the enumeration.
	 * @param lastNode  the last node in the enumeration.
	 *
	 */
	public BranchNodeEnumeration(Node firstNode, Node lastNode)
	{
		_current = firstNode;
		_last = lastNode;
	}

	/**
	 * Tests if this enumeration contains more elements.<br>
	 * Overrides method in Enumeration
	 *
	 * @return true if and only if this enumeration object contains
	 *         at least one more element to provide; false otherwise.
	 */
	public boolean hasMoreElements()
	{
		return _current != null;
	}

	/**
	 * Returns the next element of this enumeration if this enumeration object has at least one more element to provide.<br>
	 * Overrides method in Enumeration
	 *
	 * @return the next element of this enumeration.
	 */
	public Object nextElement()
	{
		return nextNode();
	}

	/**
	 * Returns the next element of this enumeration if this enumeration object has at least one more element to provide.<br>
	 * Overrides method in INodeEnumeration
	 *
	 * @return the next element of this enumeration.
	 */
	public Node nextNode()
	{
		Node result = _current;
		// The last node is still returned, and after it the enumeration is empty.
		if (result != _last) {
			if (result instanceof BranchBegin) {
				// Jumps over the whole branch, so the nodes inside it are never returned.
				_current = ((BranchBegin) result).getBranchEnd();
			} else if (result.isGroupBegin() && result.isMinimized()) {
				_current = ((GroupBegin) result).getGroupEnd();
			} else {
				// Assumes each other node has exactly one successor on this path.
				_current = result.getSingleSuccessor();
			}
		} else {
			_current = null;
		}
		return result;
	}

}
