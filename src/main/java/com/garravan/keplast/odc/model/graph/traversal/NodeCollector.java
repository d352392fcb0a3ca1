/*
 * Gathers graph nodes in the order a topological traversal visits them. Each visit method appends
 * the node to a vector and returns true. The static helpers run a TopologicalTraverser with a
 * fresh collector and return its contents as an array. The one-node helper walks the whole graph
 * from the start node with start-condition delays active, while the two-node helper walks from
 * begin to end as a partial graph. Traversal exceptions are logged and rethrown as
 * IllegalStateException, so callers need no throws clause.
 */
package com.garravan.keplast.odc.model.graph.traversal;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.MarkerEnd;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;

import java.util.Vector;

/**
 * Collects all nodes of a graph.
 * When tranversed topologically all node are collected in
 * dispatch order.
 *
 * @see INodeVisitor
 */
public class NodeCollector
	implements INodeVisitor
{

	/**
	 * Shared logger, used only to record a traversal failure before it is rethrown.
	 */
	private static Category LOG = Category.getInstance( /*NOLOCALE*/
		NodeCollector.class.getName());

	/**
	 * Returns all nodes of a graph.
	 * Collects nodes in dispatch order by a topological traversing.
	 *
	 * @param startNode the start node in graph
	 */
	public static Node[] getTopologicallyOrderedNodes(Node startNode)
	{
		NodeCollector collector = new NodeCollector();

		try {
			// Any exception is caught, logged and replaced by an unchecked one. This includes the
			// IllegalStateException the traverser throws when nodes delayed by a start condition
			// were never released.
			NodeTraverser.traverseTopological(startNode, collector);
		} catch (Exception e) {
			LOG.log(Priority.ERROR, /*NOLOCALE*/
				"NodeCollector should not throw an exception!", e);
			throw new IllegalStateException("NodeCollector should not throw an exception!"); /*NOLOCALE*/
		}
		return collector.getNodes();
	}

	/**
	 * Returns all nodes of program path starting at begin until end (including end).
	 *
	 * @param begin the begin node in graph
	 * @param end   the end node in graph
	 */
	public static Node[] getTopologicallyOrderedNodes(Node begin, Node end)
	{
		NodeCollector collector = new NodeCollector();

		// With partialGraph set to true, start-condition delays are turned off. End is still
		// collected because the traverser visits a node before comparing it to stopNode. A node is
		// reached only after all of its predecessors were visited.
		TopologicalTraverser traverser = new TopologicalTraverser(end, true);
		try {
			traverser.tranverse(begin, collector);
		} catch (Exception e) {
			LOG.log(Priority.ERROR, /*NOLOCALE*/
				"NodeCollector should not throw an exception!", e);
			throw new IllegalStateException("NodeCollector should not throw an exception!"); /*NOLOCALE*/
		}
		return collector.getNodes();
	}

	/////////////////////////////////////
	// NodeCollector instance behavior //
	/////////////////////////////////////

	private Vector nodes = new Vector();

	/**
	 * Hands the nodes gathered so far to GraphSupport.toNodeArray; after a topological traversal
	 * they were appended in dispatch order.
	 */
	public Node[] getNodes()
	{
		return GraphSupport.toNodeArray(this.nodes);
	}

	/**
	 * Appends without checking for duplicates, relying on the traversal to visit each node once.
	 */
	protected void addNode(Node node)
	{
		this.nodes.addElement(node);
	}

	/*----------------------------------------------------------------
	 *  implementation of INodeVisitor interface
	 */

	public boolean visit(Sequence node)
		throws Exception
	{
		// Each visit method records the node and returns true, so the traverser never stops early
		// because of this visitor.
		addNode(node);
		return true;
	}

	public boolean visit(SequenceEnd node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(MovementNode node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(DurationNode node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(EventNode node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(StartWaitStopNode node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(BranchBegin node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(BranchEnd node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(GroupBegin node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(GroupEnd node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(MarkerBegin node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(MarkerEnd node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(ShakeNode node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(MoveAndDurationNode node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(CombinedPlastNode node)
		throws Exception
	{
		addNode(node);
		return true;
	}

	public boolean visit(VoidNode node)
		throws Exception
	{
		addNode(node);
		// VoidNode is collected too; no node type is filtered out.
		return true;
	}

}
