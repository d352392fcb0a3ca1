package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.traversal.BackwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.DominatorEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.ForwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.INodeEnumeration;
import com.garravan.keplast.odc.utils.Set;

import java.util.Enumeration;

/**
 * Tests a graph for certain conditions.
 */
public class GraphPropertyTester
{

    // CONSTRUCTION

    private GraphPropertyTester ()
    {
    }

    // GRAPH

    /**
     * @return true if dominator dominates node. A node also dominates itself.
     */
    public static boolean dominates ( Node dominator, Node node )
    {
        if ( node == dominator )
            return true;
        // The false flag leaves the node itself out of the dominators, since the identity case is
        // already handled above.
        DominatorEnumeration it = new DominatorEnumeration ( node, false );
        while ( it.hasMoreElements () )
        {
            Node predecessor = it.nextNode ();
            if ( predecessor == dominator )
                return true;
        }
        return false;
    }

    public static boolean dominatesIgnoringGroupChildren ( Node dominator, Node node )
    {
        if ( node == dominator )
            return true;
        // The third flag makes the dominator walk skip group children.
        DominatorEnumeration it = new DominatorEnumeration ( node, false, true );
        while ( it.hasMoreElements () )
        {
            Node predecessor = it.nextNode ();
            if ( predecessor == dominator )
                return true;
        }
        return false;
    }

    /**
     * Nesting depth: each dominating BranchBegin or group begin adds one and each GroupEnd takes
     * one off. A group end starts at -1 so it is counted on its group's own level.
     */
    public static int getLevel ( Node node )
    {
        int level = 0;

        if ( node.isGroupEnd () )
            --level;

        DominatorEnumeration it = new DominatorEnumeration ( node, true );
        while ( it.hasMoreElements () )
        {
            Node dominator = it.nextNode ();
            if ( dominator instanceof BranchBegin )
                ++level;
            else if ( dominator.isGroupBegin () )
                ++level;
            else if ( dominator instanceof GroupEnd )
                --level;
        }

        return level;
    }

    /**
     * Walks dominators outward; a GroupEnd raises the skip count so its group begin is ignored.
     * Only a group begin met with nothing to skip means the node is inside a group.
     */
    public static boolean isInsideGroup ( Node node )
    {
        int level = 0;

        if ( node.isGroupEnd () )
            --level;

        DominatorEnumeration it = new DominatorEnumeration ( node, true );
        while ( it.hasMoreElements () )
        {
            Node dominator = it.nextNode ();
            if ( dominator.isGroupBegin () )
            {
                if ( level == 0 )
                    return true;
                ++level;
            }
            else if ( dominator.isGroupEnd () )
                --level;
        }

        return false;
    }

    /**
     * A block is regular when begin dominates end, both lie on the same level unless
     * ignoreAcrossGroup is set, and end is not a branch end across a loop bottom.
     */
    public static boolean isRegularBlock ( Node begin, Node end, boolean ignoreAcrossGroup )
    {
        if ( !ignoreAcrossGroup )
        {
            if ( !dominatesIgnoringGroupChildren ( begin, end ) )
                return false;
        }
        else
        {
            if ( !dominates ( begin, end ) )
                return false;
        }

        if ( !ignoreAcrossGroup && getLevel ( begin ) != getLevel ( end ) )
            return false;

        if ( end.isBranchEndAcrossLoopBottom () )
            return false;

        return true;
    }

    public static boolean isRegularBlock ( Node begin, Node end )
    {
        return isRegularBlock ( begin, end, false );
    }

    /**
     * @return true if both nodes belong to the same BranchBegin.
     */
    public static boolean haveSameBranchBegin ( Node node1, Node node2 )
    {
        if ( GraphSupport.findBranchBegin ( node1 ) == GraphSupport.findBranchBegin ( node2 ) )
            return true;
        return false;
    }

    public static boolean isAggregateTrackEmpty ( Aggregate aggregate, Node branch )
    {
        // returns true if branch contains no node with the given aggregate

        // determine aggregates on source parallel branch
        ParallelNodesSelector nodesSelector = new ParallelNodesSelector ();
        Set nodes = nodesSelector.getNodes ( branch );
        Set aggregates = extractAggregates ( nodes );

        return !aggregates.contains ( aggregate );
    }

    public static boolean areAggregateTracksEmpty ( Set nodesToMove, Node branch )
    {
        // returns true if branch contains no node with aggregate of nodes to move

        // determine aggregates on parallel branch without source nodes
        ParallelNodesSelector nodesSelector = new ParallelNodesSelector ();
        // Nodes being moved are removed first so that their own aggregates do not count as
        // occupying the branch.
        Set nodes = nodesSelector.getNodes ( branch ).remove ( nodesToMove );
        Set aggregates = extractAggregates ( nodes );

        // determine relevant source aggregates
        aggregates = aggregates.intersect ( extractAggregates ( nodesToMove ) );

        return aggregates.isEmpty ();
    }

    public static boolean isAggregateTrackEmpty ( Aggregate aggregate, Node branch, Set selection )
    {
        // returns true if branch, together with the selection,
        // contains no node with source aggregate

        // determine aggregates on source parallel branch
        // and add additional selection
        ParallelNodesSelector nodesSelector = new ParallelNodesSelector ();
        // The selection is added before nodesToMove is removed, so nodes in both are excluded.
        Set nodes = nodesSelector.getNodes ( branch ).add ( selection );
        Set aggregates = extractAggregates ( nodes );

        return !aggregates.contains ( aggregate );
    }

    public static boolean areAggregateTracksEmpty ( Set nodesToMove, Node branch, Set selection )
    {
        // returns true if branch, together with the selection,
        // contains no node with aggregate of moved nodes

        // determine aggregates on parallel branch without source nodes
        // and add additional selection
        ParallelNodesSelector nodesSelector = new ParallelNodesSelector ();
        Set nodes = nodesSelector.getNodes ( branch ).add ( selection ).remove ( nodesToMove );
        Set aggregates = extractAggregates ( nodes );

        // determine relevant source aggregates
        aggregates = aggregates.intersect ( extractAggregates ( nodesToMove ) );

        return aggregates.isEmpty ();
    }

    public static boolean isAggregateTrackEmpty2 ( Aggregate aggregate, Node branch, Set selection )
    {
        // returns true if branch contains no node with source aggregate

        // determine aggregates on source parallel branch
        // without appended selection
        ParallelNodesSelector nodesSelector = new ParallelNodesSelector ();
        Set nodes = nodesSelector.getNodes ( branch ).remove ( selection );
        Set aggregates = extractAggregates ( nodes );

        return !aggregates.contains ( aggregate );
    }

    public static boolean areAggregateTracksEmpty2 ( Set nodesToMove, Node branch, Set selection )
    {
        // returns true if branch contains no node with aggregate of moved nodes

        // determine aggregates on parallel branch without source nodes
        // but without appended selection
        ParallelNodesSelector nodesSelector = new ParallelNodesSelector ();
        Set nodes = nodesSelector.getNodes ( branch ).remove ( selection ).remove ( nodesToMove );
        Set aggregates = extractAggregates ( nodes );

        // determine relevant source aggregates
        aggregates = aggregates.intersect ( extractAggregates ( nodesToMove ) );

        return aggregates.isEmpty ();
    }

    /**
     * Not called by the methods above; each of them creates its own selector.
     */
    private static Set getParallelNodes ( Node branch )
    {
        ParallelNodesSelector nodesSelector = new ParallelNodesSelector ();
        return nodesSelector.getNodes ( branch );
    }

    /**
     * Nodes without an aggregate are skipped, so they never block a track.
     */
    private static Set extractAggregates ( Set nodes )
    {
        Set aggregates = new Set ();
        for ( Enumeration it = nodes.elements (); it.hasMoreElements (); )
        {
            Node node = ( Node ) it.nextElement ();
            Aggregate aggregate = node.getAggregate ();
            if ( aggregate != null )
                aggregates.add ( aggregate );
        }
        return aggregates;
    }

    /**
     * A group wraps begin..end only when a group begin comes right before begin and a group end
     * right after end, with only markers in between, and the two belong together. Otherwise
     * returns null.
     */
    public static Block getGroupForBody ( Node begin, Node end )
    {
        INodeEnumeration it = new BackwardEnumeration ( begin );
        it.nextElement ();// skip begin
        GroupBegin groupBegin = null;
        while ( it.hasMoreElements () )
        {
            Node node = it.nextNode ();
            if ( node.isGroupBegin () )
            {
                groupBegin = ( GroupBegin ) node;
                break;
            }
            else if ( !node.isMarker () )
                break;
        }
        if ( groupBegin == null )
            return null;

        it = new ForwardEnumeration ( end );
        it.nextElement ();// skip end
        GroupEnd groupEnd = null;
        while ( it.hasMoreElements () )
        {
            Node node = it.nextNode ();
            if ( node.isGroupEnd () )
            {
                groupEnd = ( GroupEnd ) node;
                break;
            }
            else if ( !node.isMarker () )
                break;
        }
        if ( groupEnd == null || groupBegin.getGroupEnd () != groupEnd )
            return null;

        return new Block ( groupBegin, groupEnd );
    }

}
