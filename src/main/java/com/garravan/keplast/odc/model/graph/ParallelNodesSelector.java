/*
 * Finds the nodes that run in parallel with a given node. It takes the outermost parallel block
 * around the node and orders that block's nodes topologically. It then removes every node
 * reachable forward from the node through successors and every node reachable backward through
 * predecessors. The node itself is removed too, since it seeds both walks. What remains is the set
 * of nodes with no path to or from the node. For example, in a block with branches `A -> B -> C`
 * and `D`, asking for `B` removes `B`, `C` and everything that leads to `B` (including `A` and the
 * block begin). This leaves `D` together with any nodes of the block that only follow `D`.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.graph.traversal.NodeCollector;
import com.garravan.keplast.odc.utils.Set;

import java.util.Enumeration;
import java.util.Vector;

public class ParallelNodesSelector
{
	public Set getNodes( Node node )
	{
		final BranchBegin branchBegin = GraphSupport.findOutermostParallelBlockBegin( node );
		
		if( branchBegin == null )
		{
			// A node outside any parallel block has no parallel nodes, so the result is an empty
			// set.
			return new Set();
		}
		
		final Node[] nodes = NodeCollector.getTopologicallyOrderedNodes( branchBegin );
		final int nodeIndex = getNodeIndex( nodes, node );
		final Set nodesInBranch = createNodeSet( nodes );
		
		if( nodesInBranch.size() > 0 )
		{
			forwardRemoveNodesInSameBranch( nodes, node, nodeIndex, nodesInBranch );
			backwardRemoveNodesInSameBranch( nodes, node, nodeIndex, nodesInBranch );
		}
		
		return nodesInBranch;
	}


	/**
	 * Hook for subclasses that need a different starting set. The default contains every node of
	 * the block.
	 */
	protected Set createNodeSet( Node[] nodes )
	{
		return new Set( nodes );
	}


	private int getNodeIndex( Node[] nodes, Node node )
	{
		for( int i = 0; i < nodes.length; i++ )
		{
			final Node n = nodes[i];

			if( n == node )
			{
				return i;
			}
		}

		// The node must appear in the ordered list of its own block. Otherwise the block lookup
		// and the collector disagree.
		throw new IllegalStateException( "Node must be inside branch!" );
	}


	private void forwardRemoveNodesInSameBranch( Node[] nodes, Node node, int nodeIndex, Set nodesInBranch )
	{
		final Set selection = new Set();

		selection.add( node );

		// Topological order guarantees that each predecessor is decided before the nodes after it.
		// So a single pass selects every node reachable from `node`.
		for( int i = nodeIndex + 1; i < nodes.length; i++ )
		{
			final Node n = nodes[i];

			propagateSelection( selection, n, n.getPredecessors() );
		}

		final Enumeration it = selection.elements();

		while( it.hasMoreElements() )
		{
			nodesInBranch.remove( it.nextElement() );
		}
	}


	private void backwardRemoveNodesInSameBranch( Node[] nodes, Node node, int nodeIndex, Set nodesInBranch )
	{
		final Set selection = new Set();

		selection.add( node );

		// Mirror of the forward pass. Walking the order backwards decides each successor first, so
		// one pass selects every node that leads to `node`.
		for( int i = nodeIndex - 1; i >= 0; i-- )
		{
			final Node n = nodes[i];

			propagateSelection( selection, n, n.getSuccessors() );
		}

		final Enumeration it = selection.elements();

		while( it.hasMoreElements() )
		{
			nodesInBranch.remove( it.nextElement() );
		}
	}


	/*
	 * If selection contains any node of adjacent, put node to selection.
	 */
	private void propagateSelection( Set selection, Node node, Vector adjacent )
	{
		if( selection.contains( node ) )
		{
			return;
		}
		
		final int size = adjacent.size();
		
		for( int i = 0; i < size; i++ )
		{
			final Object n = adjacent.elementAt(i);
			
			if( selection.contains(n) )
			{
				selection.add( node );
				return;
			}
		}
	}
}
