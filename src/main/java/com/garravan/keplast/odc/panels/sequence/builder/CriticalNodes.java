package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.utils.Set;

import java.util.Vector;

/**
 * The nodes that are on the critical path.
 * A node is on the critical path if it is the next node that
 * wants to execute a hardware action but cannot do it because
 * the hardware is busy.
 * Note: since we use the virtual axis the critical path does not have
 *       to be connected. Sometimes the element execute sync move rsp.
 *       sync plast and a move rsp. plast enabled after the this sync move
 *       or sync plast begins before the this element but needs the hardware
 *       while some other is executing.
 */
public final class CriticalNodes
{
	/**
	 * Nodes that are on the critical path.
	 * @see class description
	 */
	private Set criticalNodes = new Set ();

	/**
	 * Nodes that are on the partial critical path.
	 * These are all the nodes that are addressed by
	 * the start condition chain of a node on the 
	 * critical path.
	 */
	private Set partialCriticalNodes = new Set ();

	private CriticalNodes ()
	{
	}

	/**
	 * Get the critical nodes for the sequence
	 * @param sequence
	 */
	public static CriticalNodes getCriticalNodes (Sequence sequence)
	{
		// The constructor is private; instances are only built and filled through this method.
		CriticalNodes criticalNodes = new CriticalNodes ();
		criticalNodes.calculate (sequence.getSequenceEnd ());

		return criticalNodes;
	}

	private void calculate (SequenceEnd sequenceEnd)
	{
		// The sequence end is always critical and is the seed for the backward pass.
		criticalNodes.add (sequenceEnd);
		int endTime = sequenceEnd.getStartTimeWithDelay ();
		Node[] nodes = sequenceEnd.getGraph ().getTopologicallyOrderedNodes ();
		// Nodes are walked in reverse topological order, so successors are classified before their
		// predecessors.
		for (int i = nodes.length - 1; i >= 0; i--) {
			Node node = nodes[i];
			if (hasPredecessorsOnCriticalPath (node) || isDurationLongerThanEnd (endTime, node)) {
				criticalNodes.add (node);
				putStartConditionNodeOnPartialCriticalPath (node);
			}
		}
	}

	/**
	 * Does one of the predecessors have to be on the critical
	 * path? (Are we at the limit of the hardware?)
	 * 
	 * @param node
	 */
	private boolean hasPredecessorsOnCriticalPath (Node node)
	{
		// A node must be on the critical path only if it does not have
		// an start condition
		Vector neighbours = node.getSuccessors ();
		int nodeStopTime = node.getStopTime ();

		for (int i = 0; i < neighbours.size (); i++) {
			Node neighbour = (Node) neighbours.elementAt (i);
			if (neighbour.getStartCondition () != null) {
				continue;
			}
			// Only the first successor without a start condition is checked; if it starts after
			// this node stops there is slack, and the node is not critical through successors.
			if (nodeStopTime < neighbour.getStartTime ()) {
				return false;
			}
			break;
		}
		for (int i = 0; i < neighbours.size (); i++) {
			Object neighbour = neighbours.elementAt (i);
			if (criticalNodes.contains (neighbour) || partialCriticalNodes.contains (neighbour)) {
				return true;
			}
		}
		return false;
	}

	private boolean isDurationLongerThanEnd (int endTime, Node node)
	{
		if (node instanceof SequenceEnd) {
			return false;
		}
		if (endTime < node.getStopTime ()) {
			return true;
		}
		return false;
	}

	private void putStartConditionNodeOnPartialCriticalPath (Node node)
	{
		StartCondition startCondition = node.getStartCondition ();
		// Follows the start condition chain until it ends or reaches a disabled node.
		while (startCondition != null) {
			ProvideConditionNode conditionNode = startCondition.getNode ();

			if (!conditionNode.getAggregate ().isEnabled ()) {
				break;
			}

			partialCriticalNodes.add (conditionNode);
			startCondition = conditionNode.getStartCondition ();
		}
	}

	public boolean isOnCriticalPath (Node node)
	{
		return criticalNodes.contains (node);
	}

	public boolean isOnPartialCriticalPath (Node node)
	{
		return partialCriticalNodes.contains (node);
	}
}
