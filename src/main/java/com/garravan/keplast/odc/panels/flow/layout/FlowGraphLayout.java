package com.garravan.keplast.odc.panels.flow.layout;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.graph.Branch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchCalculator;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.traversal.BranchNodeEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.NodeCollector;
import com.garravan.keplast.odc.utils.Set;
import com.garravan.keplast.odc.utils.StopWatch;
import com.garravan.keplast.utils.VectorMultiMap;
import com.garravan.util.UserManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Layouter for the flow view. The layout is calculated in the following steps:<BR>
 * <OL>
 * <LI>The nodes of the graph are taken in topological order and the nodes inside
 * minimized groups are removed.</LI>
 * <LI>Bounds are created for the visible nodes and empty bounds for all branches.</LI>
 * <LI>The Y position of every node is calculated from the bottom of its predecessors.</LI>
 * <LI>The Y position and height of every branch is calculated from its begin and end node.</LI>
 * <LI>The track widths and the widths of the branches are calculated, including the space
 * for the minimize button of expanded groups.</LI>
 * <LI>The X positions of the branches and then of the nodes are calculated.</LI>
 * <LI>The widths of branch begins and ends, the bounds of the expanded groups and the size
 * of the whole graph are calculated.</LI>
 * </OL>   
 */
public class FlowGraphLayout
{
    /** The view settings that contains all spacings for the layout. */ 
    private final FlowGraphViewSettings viewSettings;
    
    /** The array of all (non collapsed nodes) in the graph. */
    private Node[] nodes;
    /** A map to the bounds for every node. */
    private Hashtable nodeBounds;

    /** The branches in the layouted graph. */
    private BranchCalculator branches;
    /** A map to the bounds for every branch. */ 
    private Hashtable branchBounds;
    /** The size for this layouted graph. */
    private Dimension size;
    
    /** All nodes that are in a minimized group */
    private Set collapsedNodes;
    /** A map to the bounds for expanded groups. */
    private Hashtable expandedGroupBounds;
    /** A map for minimized group to all contained children (needed for getMinimizedGroupChildren). */
    private VectorMultiMap minimizedGroupToChildrenMap;
    /** A map for nodes inside a maximized group to the group begin. */
    private Hashtable childToMaximizedGroupMap;

    /**
     * Public constructor that needs the view settings. 
     */
    public FlowGraphLayout (FlowGraphViewSettings viewSettings)
    {
        this.viewSettings = viewSettings;
    }
    
    /**
     * Returns the list of nodes. This is the list of all nodes that
     * should displayed in the view. This is the topologically ordered
     * list of calculated nodes without the collapsed nodes.
     * 
     * @return list of all non-collapsed nodes.
     * @see #layout(Graph) 
     */
    public Node[] getNodes()
    {
        return nodes;
    }

    /**
     * Returns the bounds for the given node. The bounds is for example
     * used to draw the node and get the connection points. 
     * 
     * @return the bounds for the node or null if this node isn't layouted.
     * @see #layout(Graph) 
     */
    public Bounds getBounds(Node node)
    {
        return (Bounds)nodeBounds.get(node);
    }
    
    /**
     * Returns all branches in this graph.
     * 
     * @return the array with all branches.
     * @see #layout(Graph) 
     */
    public Branch[] getBranches()
    {
        return branches.getBranches();
    }
    
    /**
     * The size of the layoutet graph. This size contains all insets of the 
     * drawing view.
     * 
     * @return the size of the whole layouted graph.
     * @see #layout(Graph) 
     */
    public Dimension getSize()
    {
        return size;
    }
    
    /**
     * Returns the bounds of the branch the given node belongs to.
     * 
     * @return The branch bound for the given node.
     */
    public Bounds getBoundsForBranch(Node node)
    {
        return getBounds(branches.getBranch(node)); 
    }
    
    /**
     * Returns the bounds for the given branch.
     * 
     * @return the bounds for the given branch.
     */
    public Bounds getBounds(Branch branch)
    {
        return (Bounds)branchBounds.get(branch);
    }
    
    /**
     * Returns the bounds around an expanded group.
     * 
     * @param groupBegin GroupBegin or GroupEnd of the expanded group.
     * @return the bounds of the expaned group.
     */
    public Bounds getBoundsForExpandedGroup(Node groupBegin)
    {
        return (Bounds)expandedGroupBounds.get(groupBegin);
    }
    
    /**
     * Returns the branch for the given node.
     */
    public Branch getBranch(Node node)
    {
        return branches.getBranch(node);
    }
    
    /**
     * Returns if the given node lies inside a minimized group.
     */
    public boolean isInCollapsedGroup(Node node)
    {
        if (node == null)
            return false;
        return collapsedNodes.contains(node);
    }
    
    /**
     * Returns the vector with all child elements that is in the given
     * minimized group.
     *  
     * @return the vector with all child elements for the given node.
     */
    public Vector getMinimizedGroupChildren(Node groupBegin)
    {
        return minimizedGroupToChildrenMap.get(groupBegin);
    }
    
    /**
     * Returns for the given child the parent GroupBegin. Of course 
     * this is only found for maximized groups. 
     *  
     * @return the parent GroupBegin for a child in a maximized group.
     */
    public GroupBegin getMaximizedGroupForChild(Node child)
    {
        return (GroupBegin)childToMaximizedGroupMap.get(child);
    }
    
    /**
     * The main method for the layout. The calculations are all done in 
     * this method. All getter can be called with valid result if this
     * method is called before.
     * 
     * @param graph the graph to be layouted.
     */
    public void layout(Graph graph)
    {
    	StopWatch sw = new StopWatch("FlowGraphLayout.initialize", ODCEditorConfiguration.DEBUG_PRINT_TIMES);
        Sequence root = (Sequence)graph.getRoot();
        // The steps below depend on each other in this order: Y positions before branch heights,
        // track widths before branch widths, branch widths before X positions, and node X
        // positions before the begin and end widths and group bounds.
        Node[] nodes = initialize(graph);
        
        sw.restart("FlowGraphLayout.calculateNodeYPosition");
        calculateNodeYPosition(nodes);
        sw.restart("FlowGraphLayout.calculateBranchYPositionAndHeight");
        calculateBranchYPositionAndHeight(root);
        sw.restart("FlowGraphLayout.calculateTrackWidths");
        calculateTrackWidths(nodes);
        sw.restart("FlowGraphLayout.calculateBranchWidths");
        calculateBranchWidths(nodes);
        sw.restart("FlowGraphLayout.calculateBranchXPosition");
        calculateBranchXPosition(nodes);
        sw.restart("FlowGraphLayout.calculateNodeXPosition");
        calculateNodeXPosition(nodes);
        sw.restart("FlowGraphLayout.calculateBranchBeginAndEndWidth");
        calculateBranchBeginAndEndWidth(nodes);
        sw.restart("FlowGraphLayout.calculateExpandedGroupBounds");
        calculateExpandedGroupBounds(nodes);
        sw.restart("FlowGraphLayout.calculateSize");
        size = calculateSize(root);
        sw.stop();
        
        // The field is assigned last, so getNodes keeps returning the previous result until the
        // whole calculation has finished.
        this.nodes = nodes;
    }

    /**
     * Initialization of the layouted graph. In this method the nodes and all
     * needed bounds are initialized, but no calculation is done. The returned 
     * array of nodes is the array of all nodes in the graph that should layouted.
     */
    private Node[] initialize(Graph graph)
    {
    	StopWatch sw = new StopWatch("FlowGraphLayout.getTopologicallyOrderedNodes", ODCEditorConfiguration.DEBUG_PRINT_TIMES);
        Sequence root = (Sequence)graph.getRoot();
        Node[] nodes = graph.getTopologicallyOrderedNodes();

        sw.restart("FlowGraphLayout.extractCollapsedNodes");
        minimizedGroupToChildrenMap = new VectorMultiMap();
        childToMaximizedGroupMap = new Hashtable();
        collapsedNodes = extractCollapsedNodes(nodes);
        sw.restart("FlowGraphLayout.removeCollapsedNodes");
        Node[] visibleNodes = removeCollapsedNodes(nodes);
        sw.restart("FlowGraphLayout.createNodeBounds");
        nodeBounds = createNodeBounds(visibleNodes);
        
        sw.restart("FlowGraphLayout.createBranches");
        // branches are created for all nodes, including the collapsed ones
        branches = createBranches(root, nodes);
        sw.restart("FlowGraphLayout.createEmptyBranchBounds");
        branchBounds = createEmptyBranchBounds();
        sw.restart("FlowGraphLayout.getBoundsForBranch");
        
        expandedGroupBounds = new Hashtable();
        
        // Only the left edge of the root branch is fixed here; every other branch gets its left
        // position from its parent in calculateBranchXPosition.
        Bounds bounds = getBoundsForBranch(root);
        bounds.setLeft(viewSettings.getInsets().left);
        sw.stop();
        return visibleNodes;
    }
    
    /**
     * Returns the set with all collapsed nodes. Nodes inside maximized
     * groups are mapped to their GroupBegin.
     */
    private Set extractCollapsedNodes(Node[] nodes)
    {
        Set collapsed = new Set();
        GroupBegin begin = null;
        GroupEnd end = null;
        for (int i = 0; i < nodes.length; i++)
        {
        	Node node = nodes[i];
            if (node.isGroupBegin()) 
            {
                GroupBegin groupBegin = (GroupBegin)node;  
                if (node.isMinimized()) 
                {
                    // Children of a minimized group are collected from the next index up to its
                    // GroupEnd; the GroupBegin and GroupEnd themselves stay visible.
                    addNodesBetween(collapsed, nodes, i + 1, groupBegin, groupBegin.getGroupEnd());
                } 
                else 
                {
                    begin = groupBegin;
                    end = groupBegin.getGroupEnd();
                }
            } 
            else if (node == end)
            {
                begin = null;
                end = null;
            }
            else if (begin != null)
            {
                // Nodes of an expanded group are mapped to its GroupBegin here; the GroupBegin
                // itself and its GroupEnd are never added to this map.
                childToMaximizedGroupMap.put(node, begin);
            }
        }
        return collapsed;
    }

    /**
     * Adds all nodes from the start index up to the end node to the set.
     * @param set the set where the nodes must be added.
     * @param nodes the array with all nodes.
     * @param startIndex start index.
     * @param groupBegin the minimized group the nodes belong to.
     * @param endNode the first node that is not added.
     */
    private void addNodesBetween(Set set, Node[] nodes, int startIndex, GroupBegin groupBegin, Node endNode)
    {
    	// The loop has no bound of its own: it stops only on reaching endNode, so endNode must
    	// appear after startIndex in the array, otherwise the index runs past the end and throws.
    	for (int i = startIndex; ; i++)
        {
            Node node = nodes[i];
            if (nodes[i] == endNode)
                break;
            set.add(node);
            minimizedGroupToChildrenMap.put(groupBegin, node);
        }
    }
    
    /**
     * Removes all nodes that are already in set of collapsed nodes.
     */
    private Node[] removeCollapsedNodes(Node[] nodes)
    {
        // With nothing collapsed the input array is returned as it is rather than copied.
        if (collapsedNodes.size() == 0)
            return nodes;
        Vector nodesExpanded = new Vector(nodes.length);
        for (int i = 0; i < nodes.length; i++)
        {
            Node node = nodes[i];
            if (!collapsedNodes.contains(node))
                nodesExpanded.addElement(node);
        }
        return GraphSupport.toNodeArray(nodesExpanded);
    }

    /**
     * Creates all branch bounds and returns them in a Hashtable for fast 
     * access.
     */
    private Hashtable createEmptyBranchBounds()
    {
        Hashtable bounds = new Hashtable();
        Branch[] branchArray = branches.getBranches();
        for (int i = 0; i < branchArray.length; i++)
        {
            Branch branch = branchArray[i];
            bounds.put(branch, new Bounds());
        }
        return bounds;
    }
    
    /**
     * Creates the Bounds for all nodes. These bounds are created
     * trough the view settings and the NodeBoundsFactory.
     *  
     * @param nodes list of nodes.
     */
    private Hashtable createNodeBounds(Node[] nodes)
    {
        NodeBoundsFactory nodeBoundsFactory = new NodeBoundsFactory(viewSettings);
        Hashtable bounds = new Hashtable(); 
        for (int i = 0; i < nodes.length; i++)
        {
            Node node = nodes[i];
            Bounds b = nodeBoundsFactory.createBounds(node);
            // Nodes for which the factory returns no bounds are left out of the map; later steps
            // treat such nodes as invisible and skip them or pass through them.
            if (b != null)
                bounds.put(node, b);
        }
        return bounds;
    }
    
    /**
     * Creates all branches for the given nodes without layouting them.
     */
    private BranchCalculator createBranches(Sequence rootBranch, Node[] nodes)
    {
        BranchCalculator branches = new BranchCalculator();
        branches.initialize(rootBranch, nodes);
        return branches;
    }
        
    /**
     * Calculates the Y position of each node for the array of given nodes.
     * 
     * @param nodes the array of nodes without the collapsed nodes.
     */
    private void calculateNodeYPosition(Node[] nodes)
    {
        for (int i = 0; i < nodes.length; i++)
        {
            Node node = nodes[i];
            Bounds b = getBounds(node);
            if (b != null)
                b.setTop(getTop(node, node));
        }
    }

    /** 
     * Calculates the max bottom position of all predecessors of the given
     * dominator. Predecessors without bounds are passed through recursively.
     */
    private int getTop(Node node, Node dominator)
    {
        int yPosition = viewSettings.getInsets().top;
        // The top is the lowest bottom of all predecessors plus the separation, and never less
        // than the top inset. For example, predecessors ending at 40 and 70 with a separation of
        // 10 give a top of 80.
        for (Enumeration iterator = dominator.getPredecessors().elements(); iterator.hasMoreElements();)
        {
            Node predecessor = (Node)iterator.nextElement();
            Bounds bounds = getBounds(predecessor);
            int top;
            if (bounds == null)
            {
                // A predecessor without bounds adds no height; the search continues through its
                // own predecessors, while the separation is still calculated against the original
                // node.
                top = getTop(node, predecessor);
            } 
            else 
            {
                top = bounds.getTop() + bounds.getHeight() + getYSeparation(node, predecessor);
            }
            yPosition = Math.max(yPosition, top);
        }
        return yPosition;
    }

    /**
     * Calculates the separation between nodes in Y direction. This depends on 
     * the kind of the node and its predecessor.
     */
    private int getYSeparation(Node node, Node predecessor)
    {
        // no separation across the loop top or the loop bottom
        if (node.isBranchBeginAcrossLoopTop() || predecessor.isBranchEndAcrossLoopBottom())
            return 0;
        // begin or end nodes following each other use their own separation
        if ((node instanceof BranchBegin || node instanceof BranchEnd)
            && (predecessor instanceof BranchBegin || predecessor instanceof BranchEnd))
            return viewSettings.getYSeparationBetweenBeginOrEndBranches();
        return viewSettings.getYSeparationBetweenTwoBlocks();
    }
    
    /**
     * Calculates Y position (top) and height for all branches. For the main branch the
     * first and last node of the main sequence are taken for the calculation. 
     * 
     * @param mainBranch the root sequence of the graph.
     */
    private void calculateBranchYPositionAndHeight(Sequence mainBranch)
    {
        Branch[] branchArray = branches.getBranches();
        for (int i = 0; i < branchArray.length; i++)
        {
        	Branch branch = branchArray[i];
            
            BranchBegin begin = branch.getBranchBegin();
            if (isInCollapsedGroup(begin))
            	continue;
            
            int top, bottom;
            if (branch.isMainBranch())
            {
                Bounds beginBounds = getBounds(mainBranch);
                Bounds endBounds = getBounds(mainBranch.getSequenceEnd());
                top = beginBounds.getTop();
                bottom = endBounds.getTop() + endBounds.getHeight();
            } 
            else 
            {
                Bounds beginBounds = getBounds(begin);
                Bounds endBounds = getBounds(begin.getBranchEnd());
                
                // Branch index 1 of a condition or loop begins at the right anchor of the begin
                // node rather than below it, so it starts higher than the other branches.
                if (branch.getBranchIndex() == 1 && (begin.isConditionBegin() || begin.isLoopBegin()))
                {
                    // for loops and conditions the second branch starts at the right anchor of the begin
                    top = beginBounds.getTop() + beginBounds.getRightAnchorY();
                    bottom = endBounds.getTop();
                }
                else 
                {
                    top = beginBounds.getTop() + beginBounds.getHeight();
                    bottom = endBounds.getTop();
                }
            }
            // set bounds for branch
            Bounds bounds = getBounds(branch);
            bounds.setTop(top);
            // The height includes both end rows: a top of 20 and a bottom of 59 give a height of
            // 40.
            bounds.setHeight(bottom - top + 1);
        }
    }
    
    /**
     * Calculates the track width and bottom anchor of every branch from the
     * bounds of its nodes and of its nested branches.
     */
    private void calculateTrackWidths(Node[] nodes)
    {
        // normal elements and branchEnd elements
        for (int i = 0; i < nodes.length; i++)
        {
            Node node = nodes[i];
            Bounds bounds = getBounds(node);
            if (bounds == null)
            	continue;
            
            if (node instanceof BranchEnd)
            {
                // A BranchEnd passes the track of the branch that holds its begin onto the branch
                // that holds the end; together with the reverse pass below, both branches end up
                // with the same track.
                Bounds beginBounds = getBoundsForBranch(node.getFirstPredecessor());
                Bounds endBounds = getBoundsForBranch(node);
                extendBranchBounds(endBounds, beginBounds);
            }

            // Only nodes marked as belonging to a track widen their branch.
            if (bounds.getBelongsToTrack())
            {
                Bounds parentBounds = getBoundsForBranch(node);
                extendBranchBounds(parentBounds, bounds);
            }
        }

        // reverse order passes the widths back into the nested branches
        for (int i = nodes.length - 1; i >= 0; i--)
        {
            Node node = nodes[i];
            if (node instanceof BranchEnd)
            {
                Bounds beginBounds = getBoundsForBranch(node.getFirstPredecessor());
                Bounds endBounds = getBoundsForBranch(node);
                extendBranchBounds(beginBounds, endBounds);
            }
        }
    }

    /**
     * Extends the bounds of the branch by the given bounds.
     * 
     * @param parentBounds the bounds to be extended
     * @param bounds the bounds used to extend the other bounds
     */
    private void extendBranchBounds(Bounds parentBounds, Bounds bounds)
    {
        int bottomAncorX = Math.max(parentBounds.getBottomAnchorX(),
            bounds.getBottomAnchorX());
        // The bounds are merged around the anchor: the larger left part and the larger right part
        // are added. For example, anchors 10 and 30 with track widths 50 and 40 give max(10, 30) +
        // max(40, 10) = 70 with the anchor at 30.
        int width = bottomAncorX +
            Math.max(parentBounds.getTrackWidth() - parentBounds.getBottomAnchorX(), 
                    bounds.getTrackWidth() - bounds.getBottomAnchorX());
        parentBounds.setTrackWidth(width);
        parentBounds.setWidth(width);
        parentBounds.setBottomAnchorX(bottomAncorX);
    }
    
    /**
     * Calculates the width of every branch from its nested branches and
     * reserves space for minimize buttons. This uses the track widths, so it
     * must be done after the track widths are calculated.
     */
    private void calculateBranchWidths(Node[] nodes)
    {
        for (int i = 0; i < nodes.length; i++)
        {
            Node node = nodes[i];
            if (node instanceof BranchEnd)
            {
                BranchEnd branchEnd = (BranchEnd)node;
                BranchBegin branchBegin = branchEnd.getBranchBegin();
                
                int branchCount = branchBegin.getSuccessors().size();
                for (int j = 0; j < branchCount; j++)
                {
                    Node successor = (Node)branchBegin.getSuccessors().elementAt(j);
                    // The j-th successor of the begin and the j-th predecessor of the end must
                    // belong to the same branch; this method relies on both lists having the same
                    // order.
                    Node succPredecessor = (Node)branchEnd.getPredecessors().elementAt(j);
                    
                    reserveSpaceForMinimizeButton(successor, succPredecessor);
                }
                
                // check branch length
                Bounds branchBounds = getBoundsForBranch(branchBegin);
                int length = getNestedBranchesWidth(branchBegin);
                branchBounds.setWidth(Math.max(branchBounds.getWidth(), length));
            }
        }
        
        // The main sequence is treated separately, from the first to the last visible node. An
        // empty node array would throw here.
        Node node = nodes[0];
        Node succPredecessor = nodes[nodes.length - 1];
        
        reserveSpaceForMinimizeButton(node, succPredecessor);
    }

    /**
     * Returns the summed width of all branches directly below the given
     * BranchBegin, including the separation between them.
     */
    private int getNestedBranchesWidth(BranchBegin branchBegin)
    {
        int length = 0;
        int branchIndex = 0;
        for (Enumeration iterator = branchBegin.getSuccessors().elements(); iterator.hasMoreElements();)
        {
            Node successor = (Node)iterator.nextElement();
            Bounds bounds = getBoundsForBranch(successor);
            length += bounds.getWidth();
            if (branchIndex > 0)
                length += viewSettings.getXSeparationBetweenBranches();
            branchIndex++;
        }
        return length;
    }
    
    /**
     * Widens the branch bounds so that the minimize button of expanded,
     * minimizeable groups between the given nodes fits beside them.
     */
    private void reserveSpaceForMinimizeButton(Node successor, Node succPredecessor)
    {
        if (!viewSettings.isReserveSpaceForExpander())
        	return;
        
        Bounds parentBounds = getBoundsForBranch(successor);
        
        // extra width needed for the minimize button at the right side
        int trackWidth = viewSettings.getExpandedGroupBorder().right + 32 + 2;
        
        BranchNodeEnumeration en = new BranchNodeEnumeration(successor, succPredecessor);
        
        int width = 0;
        boolean inExpandedGroup = false;
        Node groupEnd = null;
        while (en.hasMoreElements())
        {
            Node node = en.nextNode();
            if (node == succPredecessor)
                break;
            
            if (node.isGroupBegin() && !node.isMinimized() && isMinimizeable((GroupBegin)node))
            {
                inExpandedGroup = true;
                groupEnd = ((GroupBegin)node).getGroupEnd();

                // The branch is widened to leave space on the right of its track for the minimize
                // button.
                width = Math.max(width, parentBounds.getTrackWidth() + trackWidth);
            }
            else if (node == groupEnd)
            {
                inExpandedGroup = false;
            }
            // Inside an expanded group, a nested branching must also fit its branches next to the
            // button.
            if (inExpandedGroup && node instanceof BranchBegin)
            {
                width = Math.max(width, getNestedBranchesWidth((BranchBegin)node) + trackWidth);
            }
        }
        
        parentBounds.setWidth(Math.max(width, parentBounds.getWidth()));
    }

    private boolean isMinimizeable(GroupBegin groupBegin)
    {
        // Whether a group can be minimized depends on the current user's level, so the layout can
        // change when the user changes.
        int userLevel = UserManager.getSharedInstance().getCurrentUser().getUserLevel(); 
        return groupBegin.getGroupAction().isMinimizable(userLevel);
    }
    
    /**
     * Calculates the X position for all branches. The branches below every
     * BranchBegin are placed from left to right; branches across a loop are
     * aligned with the opposite branches. The calculation is repeated until
     * no branch width changes anymore.
     */
    private void calculateBranchXPosition(Node[] nodes)
    {
        // Widening a branch moves its right neighbors and can widen the parents, so all passes are
        // repeated until no width grows anymore. Widths only grow, which ends the loop.
        while (true) // possible recalculation
        {
            boolean needsRecalc = false;
            for (int i = 0; i < nodes.length; i++)
            {
                Node node = nodes[i];
                if (!(node instanceof BranchBegin))
                	continue;
                
                BranchBegin branchBegin = (BranchBegin)node;
                
                BranchBegin otherBranchBegin = null;
                if (node.isBranchBeginAcrossLoopTop())
                    otherBranchBegin = branchBegin.getBrachBeginAcrossLoopBottom();
                else if (node.isBranchBeginAcrossLoopBottom())
                    otherBranchBegin = branchBegin.getBranchBeginAcrossLoopTop();
                
                int position = getBoundsForBranch(node).getLeft();
                int branchIndex = 0;
                for (Enumeration iterator = node.getSuccessors().elements(); iterator.hasMoreElements();)
                {
                    Node successor = (Node)iterator.nextElement();
                    Bounds successorBounds = getBoundsForBranch(successor);
                    if (otherBranchBegin != null)
                    {
                        // Branches across a loop keep the greater of the left position from the
                        // parent and the position they already have, so earlier alignment is not
                        // undone in the next pass.
                        if (position < successorBounds.getLeft())
                        {
                            position = successorBounds.getLeft();
                        }
                        
                        Bounds otherParentBounds = getBoundsForBranch(
                            (Node)otherBranchBegin.getSuccessors().elementAt(branchIndex));

                        int topTrackMiddleX = position + successorBounds.getBottomAnchorX();
                        int bottomTrackMiddleX = otherParentBounds.getLeft() + otherParentBounds.getBottomAnchorX(); 
                        // The track of the top branch is moved right until it lines up with the
                        // track of the matching branch at the bottom of the loop; it is never
                        // moved left.
                        if (bottomTrackMiddleX > topTrackMiddleX)
                        {
                            position = bottomTrackMiddleX - successorBounds.getBottomAnchorX();
                        }
                    }
                    successorBounds.setLeft(position);
                    position += successorBounds.getWidth() + 
                        viewSettings.getXSeparationBetweenBranches();
                    
                    branchIndex++;
                }
                if (updateBranchWidth(branchBegin))
                    needsRecalc = true;
            }
            if (!needsRecalc)
                break;
        }
    }

    /**
     * Widens the branch bounds of the given BranchBegin to the width of all
     * its branches. Returns true if the width was changed.
     */
    private boolean updateBranchWidth(BranchBegin node)
    {
        int width = getWidthFromBranches(node);
        Bounds dropStartNodeBounds = getBoundsForBranch(node);
        if (dropStartNodeBounds.getWidth() < width)
        {
            dropStartNodeBounds.setWidth(width);
            return true;
        }
        else 
        {
            return false;
        }
    }

    /**
     * Returns the needed width for the children nodes of the given BranchBegin.
     */
    private int getWidthFromBranches(BranchBegin node)
    {
        Node firstNode = node.getSuccessorAt(0);
        Bounds firstBound = getBoundsForBranch(firstNode);
        int left = firstBound.getLeft();
        
        Node lastNode = node.getSuccessorAt(node.getSuccessors().size() - 1);
        Bounds lastBound = getBoundsForBranch(lastNode);
        // The width spans from the left edge of the first branch to the right edge of the last
        // one, so the separations between branches are included.
        int right = lastBound.getLeft() + lastBound.getWidth() - 1;
        
        return right - left + 1;
    }
    
    /**
     * Calculates the X position for all nodes.
     */
    private void calculateNodeXPosition(Node[] nodes)
    {
        for (int i = 0; i < nodes.length; i++)
        {
            Node node = nodes[i];
            Bounds bounds = getBounds(node);
            if (bounds == null)
            	continue;
            
            Bounds parentBounds = getBoundsForBranch(node);
            // The node is placed so that its bottom anchor lies on the track of its branch.
            int left = parentBounds.getLeft() + parentBounds.getBottomAnchorX() - bounds.getBottomAnchorX();
            bounds.setLeft(left);
        }
    }
    
    /**
     * Sets the width for the begin and end of the branches so that they
     * reach the tracks of all their branches.
     */
    private void calculateBranchBeginAndEndWidth(Node[] nodes)
    {
        for (int i = 0; i < nodes.length; i++)
        {
            Node node = nodes[i];
            if ((node instanceof BranchBegin) && !isInCollapsedGroup(node))
            {
                BranchBegin begin = (BranchBegin)node;
                
                // The begin and end are sized to reach from the leftmost to the rightmost branch
                // track. For example, tracks at x 40 and 140 give a width of 101.
                int minX = Integer.MAX_VALUE;
                int maxX = Integer.MIN_VALUE;
                for (Enumeration iterator = node.getSuccessors().elements(); iterator.hasMoreElements();)
                {
                    Node succ = (Node)iterator.nextElement();
                    Bounds bounds = getBoundsForBranch(succ);
                    int position = bounds.getLeft() + bounds.getBottomAnchorX();
                    minX = Math.min(minX, position);
                    maxX = Math.max(maxX, position);
                }
                int width = maxX - minX + 1;
                
                // A main loop begin and its end take the full width of the parent branch instead
                // of spanning only the tracks.
                if (begin.isMainLoop())
                { 
                    Bounds parentBounds = getBoundsForBranch(begin);
                    Bounds bounds = getBounds(begin);
                    int a = parentBounds.getWidth();
                    bounds.setWidth(a);
                    bounds = getBounds(begin.getBranchEnd());
                    bounds.setWidth(a);
                }
                else 
                {
                    if (begin.isParallelBlockBegin())
                    {
                        // the begin of a parallel block spans all branches like the branch end
                        Bounds bounds = getBounds(begin);
                        // The bottom anchor offset is added because the node starts left of its
                        // first track by that amount.
                        bounds.setWidth(width + bounds.getBottomAnchorX());
                    }
                    Bounds bounds = getBounds(begin.getBranchEnd());
                    bounds.setWidth(width + bounds.getBottomAnchorX());
                }
            }
        }
    }

    /**
     * Calculates the bounds for all expanded groups. The bounds are
     * set for the GroupBegin and the GroupEnd element of a group.
     */
    private void calculateExpandedGroupBounds(Node[] nodes)
    {
        for (int i = 0; i < nodes.length; i++)
        {
        	Node node = nodes[i];
            if (node.isGroupBegin() && !node.isMinimized())
            {
            	GroupBegin groupBegin = (GroupBegin)node;
            	Bounds b = calculateExpandedGroupBounds(groupBegin, groupBegin.getGroupEnd());
                // The border is added to the area covered by the nodes, and the same bounds object
                // is stored for both the GroupBegin and the GroupEnd.
                b.increaseBy(viewSettings.getExpandedGroupBorder());
                expandedGroupBounds.put(groupBegin, b);
                expandedGroupBounds.put(groupBegin.getGroupEnd(), b);
            }
        }
    }
    
    /**
     * Calculates the bounds for the block between the group change actions.
     */
    private Bounds calculateExpandedGroupBounds(Node groupBegin, Node groupEnd)
    {
        Bounds bounds = getBounds(groupBegin);
        int minX = bounds.getLeft();
        int maxX = bounds.getLeft() + bounds.getWidth() - 1;
        int minY = bounds.getTop();
        int maxY = bounds.getTop() + bounds.getHeight() - 1;
        // now calculate all elements in between
        Node[] nodes = NodeCollector.getTopologicallyOrderedNodes(groupBegin, groupEnd);
        for (int i = 0; i < nodes.length; i++)
        {
            Node node = nodes[i];
            bounds = getBounds(node);
            if (bounds == null)
            	continue;

            if (bounds.getLeft() < minX)
            	minX = bounds.getLeft();
            
            int x = bounds.getLeft() + bounds.getWidth() - 1;
            if (maxX < x)
            	maxX = x;
            
            if (bounds.getTop() < minY)
            	minY = bounds.getTop();
            
            int y = bounds.getTop() + bounds.getHeight() - 1;
            if (maxY < y)
            	maxY = y;
        }
        return new Bounds(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }
    
    /**
     * Calculates the size of this layouted graph. The sizeCalculation is
     * done trough the insets of the view setup and the bounds for the
     * root sequence. 
     */
    private Dimension calculateSize(Sequence root)
    {
        Insets insets = viewSettings.getInsets();
        Bounds bounds = getBoundsForBranch(root);
        // The root branch bounds leave out the insets, so both sides of the insets are added to
        // get the drawing size.
        int width = insets.left + insets.right + bounds.getWidth();
        int height = insets.top + insets.bottom + bounds.getHeight();
        return new Dimension(width, height);
    }
}
