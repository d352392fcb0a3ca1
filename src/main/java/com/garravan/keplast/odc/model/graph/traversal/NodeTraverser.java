package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.Node;

/**
 * Helper class to find and traverse the nodes of a simple KebaPlast
 * program using the InodeVisitor interface.
 */
public abstract class NodeTraverser
	implements INodeTraverser
{

	private Node node;

	/**
	 * Sets last traversed node of some as at result collected node from graph.
	 */
	protected void setNode(Node node)
	{
		this.node = node;
	}

	/**
	 * Returns last traversed node of some as at result collected node from graph.
	 * @see INodeTraverser#getNode
	 */
	public Node getNode()
	{
		return node;
	}

	/**
	 * Traverses a graph using breadth first algorithm in a double linked list.
	 *
	 * @param startNode the start node in graph.
	 * @param visitor   the visitor called while traversing nodes.
	 *
	 * @return the last traversed node while traversing.
	 *
	 * @exception Exception variable, depend of implementation of NodeVisitor.
	 */
	public static Node traverseBreadthFirst(Node startNode, INodeVisitor visitor)
		throws Exception
	{
		// A null stop node never matches, so the whole reachable graph is walked.
		BreadthFirstTraverser traverser = new BreadthFirstTraverser(null);
		traverser.tranverse(startNode, visitor);
		return traverser.getNode();
	}

	/**
	 * Traverses a graph using breadth first algorithm in a double linked list.
	 *
	 * @param startNode the start node in graph.
	 * @param stopNode  the stop node in graph.
	 * @param visitor   the visitor called while traversing nodes.
	 *
	 * @return the last traversed node while traversing.
	 *
	 * @exception Exception variable, depend of implementation of NodeVisitor.
	 */
	public static Node traverseBreadthFirst(Node startNode, Node stopNode, INodeVisitor visitor)
		throws Exception
	{
		BreadthFirstTraverser traverser = new BreadthFirstTraverser(stopNode);
		traverser.tranverse(startNode, visitor);
		return traverser.getNode();
	}

	/**
	 * Traverses a graph (or part of a graph) using topological sort algorithm in a double linked list.
	 *
	 * @param startNode the start node in graph.
	 * @param visitor   the visitor called while traversing nodes.
	 *
	 * @return the last traversed node while traversing.
	 *
	 * @exception Exception variable, depend of implementation of NodeVisitor.
	 */
	public static Node traverseTopological(Node startNode, INodeVisitor visitor)
		throws Exception
	{
		// Full mode delays nodes that have a start condition until the condition's node is
		// visited.
		TopologicalTraverser traverser = new TopologicalTraverser(null, false);
		traverser.tranverse(startNode, visitor);
		return traverser.getNode();
	}

	/**
	 * Traverses a simple program or subroutine in a double linked list.
	 * It does not traverse nodes in BranchBegin or BranchEnd nodes!
	 *
	 * @param startNode the start node in program.
	 * @param visitor   the visitor called while traversing nodes.
	 */
	public static Node traverseForward(Node startNode, INodeVisitor visitor)
		throws Exception
	{
		ForwardTraverser traverser = new ForwardTraverser();
		traverser.tranverse(startNode, visitor);
		return traverser.getNode();
	}

	/**
	 * Traverses backwards a simple program or subroutine in a double linked list.
	 * It does not traverse nodes in BranchBegin or BranchEnd nodes!
	 *
	 * @param startNode the end node in program or subroutine.
	 * @param visitor   the visitor called while traversing nodes.
	 */
	public static Node traverseBackward(Node startNode, INodeVisitor visitor)
		throws Exception
	{
		BackwardTraverser traverser = new BackwardTraverser();
		traverser.tranverse(startNode, visitor);
		return traverser.getNode();
	}

	/**
	 * Traverses a branch. It does not traverse nodes in another branches.
	 *
	 * @param startNode the begin node in branch.
	 * @param endNode   the end node in branch.
	 * @param visitor   the visitor called while traversing nodes in branch.
	 */
	public static Node traverseBranch(Node startNode, Node endNode, INodeVisitor visitor)
		throws Exception
	{
		Node node = startNode;
		// Ends at endNode without visiting it; the null result means every visit returned true.
		while (node != endNode) {
			if (!node.accept(visitor)) {
				return node;
			}
			if (node instanceof BranchBegin) {
				// Jumps to the matching end, and the single successor of that end is taken next,
				// so nested branches and groups are skipped.
				node = ((BranchBegin) node).getBranchEnd();
			} else if (node instanceof GroupBegin) {
				node = ((GroupBegin) node).getGroupEnd();
			}
			// Assumes a single successor; if endNode is never reached this ends up dereferencing
			// null.
			node = node.getSingleSuccessor();
		}
		return null;
	}

	/**
	 * @see INodeTraverser#tranverse
	 */
	public abstract void tranverse(Node node, INodeVisitor visitor)
		throws Exception;

}
