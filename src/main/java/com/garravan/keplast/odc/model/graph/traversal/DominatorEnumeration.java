/*
 * Yields, lazily, the chain of nodes reached by stepping backward from a start node, one
 * predecessor at a time. A step may jump from a BranchEnd to its BranchBegin and, when enabled,
 * from a GroupEnd to its GroupBegin. The next value is computed ahead, so hasMoreElements only
 * checks it for null.
 */
package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.Node;

import java.util.NoSuchElementException;

/**
 * An enumeration of dominator nodes.
 * It uses an specified successing or preceding node as the
 * starting point and then enumarates all dominator nodes.
 */
public class DominatorEnumeration
	implements INodeEnumeration
{

	private final boolean skipBranchAtSameLevel;
	private final boolean skipGroupChildren;
	private Node nextDominator;

	public DominatorEnumeration(Node node, boolean skipBranchAtSameLevel)
	{
		this(node, skipBranchAtSameLevel, false);
	}

	public DominatorEnumeration(Node node, boolean skipBranchAtSameLevel, boolean skipGroupChildren)
	{
		this.skipBranchAtSameLevel = skipBranchAtSameLevel;
		this.skipGroupChildren = skipGroupChildren;
		this.nextDominator = findInitialDominator(node);
	}

	public boolean hasMoreElements()
	{
		return (this.nextDominator != null);
	}

	public Object nextElement()
	{
		return nextNode();
	}

	public Node nextNode()
	{
		if (this.nextDominator == null) {
			throw new NoSuchElementException();
		}

		Node result = this.nextDominator;
		this.nextDominator = findNextDominator(this.nextDominator);
		return result;
	}

	private Node findInitialDominator(Node node)
	{
		// With skipping on, a start BranchEnd is replaced by its BranchBegin, so the first result
		// lies before the whole branch.
		if (this.skipBranchAtSameLevel && (node instanceof BranchEnd)) {
			BranchEnd end = (BranchEnd) node;
			node = end.getBranchBegin();
		}
		return findNextDominator(node);
	}

	private Node findNextDominator(Node node)
	{
		if (!this.skipBranchAtSameLevel && (node instanceof BranchEnd)) {
			return ((BranchEnd) node).getBranchBegin();
		}

		if (this.skipGroupChildren && node.isGroupEnd()) {
			return ((GroupEnd) node).getGroupBegin();
		}

		// Repeats only when skipping lands on a BranchEnd: the walk jumps to its BranchBegin and
		// tries that node's predecessor, so neither end of the branch is yielded. A node with no
		// predecessors ends the enumeration.
		while (node.getPredecessors().size() != 0) {
			Node predecessor = node.getSinglePredecessor();
			if (!this.skipBranchAtSameLevel || !(predecessor instanceof BranchEnd)) {
				return predecessor;
			}

			node = ((BranchEnd) predecessor).getBranchBegin();
		}
		return null;
	}

}
