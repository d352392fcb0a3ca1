/*
 * Tests whether a graph node carries one given action, as a visitor that answers yes or no for
 * each node type. The action to look for is fixed in the constructor. Each visit method for an
 * action-carrying node compares that node's action with it through the node action's `equals`.
 * Each visit for a structural node (sequence, branch, group, marker or void) returns false without
 * comparing, so only nodes that carry an action can match.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.IAction;

public class NodeForActionVisitor implements INodeVisitor
{
	/**
	 * The action the nodes are compared with. It is only set by the constructor, so one visitor
	 * instance always searches for the same action.
	 */
	private IAction action = null;
	
	public NodeForActionVisitor(final IAction actionToFind)
	{
		super();

		this.action = actionToFind;
	}
	
	public IAction getCompareAction()
	{
		return action;
	}
	
	public boolean visit(final Sequence node) throws Exception
	{
		return false;
	}

	public boolean visit(final SequenceEnd node) throws Exception
	{
		return false;
	}

	public boolean visit(final BranchBegin node) throws Exception
	{
		return false;
	}

	public boolean visit(final BranchEnd node) throws Exception
	{
		return false;
	}

	public boolean visit(final MovementNode node) throws Exception
	{
		// The node's own action is the receiver of `equals`, so that action must not be null. Its
		// `equals` decides the match, so identity is used unless the action class overrides it.
		return node.getMovementAction().equals(action);
	}

	public boolean visit(final GroupBegin node) throws Exception
	{
		return false;
	}

	public boolean visit(final GroupEnd node) throws Exception
	{
		return false;
	}

	public boolean visit(final MarkerBegin node) throws Exception
	{
		return false;
	}

	public boolean visit(final MarkerEnd node) throws Exception
	{
		return false;
	}

	public boolean visit(final DurationNode node) throws Exception
	{
		// Covers plain duration nodes. A `StartWaitStopNode` has its own overload below and
		// reaches this one only if its `accept` dispatches here.
		return node.getDurationAction().equals(action);
	}

	public boolean visit(final EventNode node) throws Exception
	{
		return node.getEventAction().equals(action);
	}

	public boolean visit(final StartWaitStopNode node) throws Exception
	{
		return node.getStartWaitStopAction().equals(action);
	}

	public boolean visit(final ShakeNode node) throws Exception
	{
		return node.getShakeAction().equals(action);
	}

	public boolean visit(final MoveAndDurationNode node) throws Exception
	{
		return node.getMoveAndDurationAction().equals(action);
	}

	public boolean visit(final CombinedPlastNode node) throws Exception
	{
		return node.getCombinedPlastAction().equals(action);
	}

	public boolean visit(final VoidNode node) throws Exception
	{
		// A void node has no action (its `getAction` returns null), so it can never match.
		return false;
	}
}
