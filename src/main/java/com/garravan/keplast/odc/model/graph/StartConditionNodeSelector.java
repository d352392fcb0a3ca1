/*
 * Finds the nodes that may be chosen as a start condition for a given node. It climbs from the
 * node through enclosing branch begins until it reaches the outermost one or a loop, main-loop or
 * condition begin. Within that scope it walks the visible successors and keeps the
 * condition-providing nodes that meet four tests. The target must be a position movement, the
 * asking node's aggregate must be usable, the asking node must not already appear in the target's
 * start-condition chain, and the target must not lie on the node's own backward path to the branch
 * begin. The node itself is removed at the end. The result is empty when no branch begin encloses
 * the node.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.traversal.BackwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.VisibleSuccessorEnumeration;
import com.garravan.keplast.odc.utils.Set;

public class StartConditionNodeSelector
{
	public Set getNodes( Node node )
	{
		final Set startConditionNodes = new Set();
		final BranchBegin branchBegin = getMostOuterBranchBegin( node );
		
		if( branchBegin == null )
		{
			// A node that is not inside any branch has no candidates.
			return startConditionNodes;
		}

		VisibleSuccessorEnumeration it = new VisibleSuccessorEnumeration( branchBegin );
		
		while( it.hasMoreElements() )
		{
			final Node element = it.nextNode();

			if( isValidConditionTarget( node, element ) && !isAnyPredecessorInSameBranch( node, element, branchBegin ) )
			{
				startConditionNodes.add( element );
			}
		}
		
		// The node is removed here in case it passed the filters. A node is never its own start
		// condition.
		startConditionNodes.remove( node );
		
		return startConditionNodes;
	}


	private BranchBegin getMostOuterBranchBegin( Node node )
	{
		BranchBegin branchBegin = getBranchBegin( node );
		// Stays null if the node has no enclosing branch. Otherwise it holds the last branch begin
		// reached.
		BranchBegin outerBranch = null;

		while( branchBegin != null )
		{
			outerBranch = branchBegin;

			// stop climbing at loop, main loop and condition begins
			if( outerBranch.isLoopBegin() || outerBranch.isMainLoop() || outerBranch.isConditionBegin() )
			{
				branchBegin = null;
			}
			else
			{
				// Climbs one level from the current branch begin. For example, a node in parallel
				// block `P2` inside `P1` inside loop `L` climbs `P2`, `P1` and then `L`. It
				// returns `L`, because a stopping begin is still included.
				branchBegin = getBranchBegin( branchBegin );
			}
		}

		return outerBranch;
	}


	private BranchBegin getBranchBegin( Node node )
	{
		while( true )
		{
			if( node.getPredecessors().size() <= 0 )
			{
				return null;
			}

			// Only the first predecessor is followed, so on a node with several predecessors the
			// other paths are never inspected.
			node = node.getFirstPredecessor();

			if( node instanceof BranchBegin )
			{
				return (BranchBegin) node;
			}
			else if( node.isHidden() )
			{
				// A hidden node that is not a branch begin, such as a `Sequence`, ends the search
				// with no branch.
				return null;
			}
		}
	}


	private boolean isValidConditionTarget( Node node, Object obj )
	{
		if( !(obj instanceof ProvideConditionNode) )
		{
			return false;
		}

		// This checks the asking node's aggregate, not the target's. A disabled, hidden, collapsed
		// or missing aggregate therefore rejects every candidate.
		if( !isEnabled( node ) )
		{
			return false;
		}

		final ProvideConditionNode target = (ProvideConditionNode) obj;

		if( target.isPositionMovement() == false )
		{
			return false;
		}

		// Rejects targets that already depend on `node` through their start-condition chain.
		// Choosing such a target would make the chain lead back to `node`.
		return !isTarget( target, node );
	}


	/*
	 * Checks if 'targetNode' is met walking back from 'node' before reaching 'branchBegin'.
	 */
	private boolean isAnyPredecessorInSameBranch( Node node, Node targetNode, BranchBegin branchBegin )
	{
		// The walk starts at the first predecessor, so `node` never matches itself. The caller
		// only reaches this after `getBranchBegin` found a predecessor.
		BackwardEnumeration it = new BackwardEnumeration( node.getFirstPredecessor() );
		
		while( it.hasMoreElements() )
		{
			Node pred = it.nextNode();
				
			if( pred.equals( targetNode ) )
			{
				return true;
			}
			else if( pred.equals( branchBegin ) )
			{
				return false;
			}
		}
		
		return false;
	}
	

	private boolean isEnabled( Node node )
	{
		final Aggregate aggregate = node.getAggregate();

		if( aggregate == null )
		{
			return false;
		}
		else if( aggregate.isEnabled() && aggregate.isVisible() && !aggregate.isCollapsed() )
		{
			return true;
		}

		return false;
	}


	/**
	 * Follows start conditions from `node` one link at a time. It returns true as soon as a link's
	 * node is `target`, and false when a node has no start condition.
	 */
	private boolean isTarget( ProvideConditionNode node, Node target )
	{
		StartCondition startCondition = node.getStartCondition();
			
		while( startCondition != null )
		{
			node = startCondition.getNode();
			
			if( node == target )
			{
				return true;
			}

			startCondition = node.getStartCondition();
		}
		
		return false;
	}
}
