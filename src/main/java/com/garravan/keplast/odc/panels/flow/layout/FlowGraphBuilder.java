/*
 * Turns a Graph into drawable parts on a PartContainer panel. The setters store the panel, the
 * graph, the view settings, the numbered nodes and the shown partial sequence, and build() reads
 * them all. build() runs FlowGraphLayout once, then adds several layers in a fixed order, each
 * read from the layout's bounds: optional debug branch frames, node number badges, error markers,
 * node blocks, connection lines, alternative-branch separators, the partial-sequence trace, the
 * general trace, and finally the panel size. Two hashtables link group begins to the expanded
 * group part and to the aggregated step state of that group's children.
 */
package com.garravan.keplast.odc.panels.flow.layout;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.ActionActiveTimeUpdater;
import com.garravan.keplast.odc.model.core.ActionStateUpdater;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.Branch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.traversal.BackwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.ForwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.NodeSelector;
import com.garravan.keplast.odc.panels.IInsertMenu;
import com.garravan.keplast.odc.panels.components.Line2;
import com.garravan.keplast.odc.panels.components.Rect;
import com.garravan.keplast.odc.panels.flow.parts.ActionPart;
import com.garravan.keplast.odc.panels.flow.parts.GroupPart;
import com.garravan.keplast.odc.panels.flow.parts.LoopPart;
import com.garravan.keplast.odc.panels.flow.parts.NodeNumber;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.odc.utils.Set;
import com.garravan.keplast.odc.utils.StopWatch;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every layer is recomputed from a fresh FlowGraphLayout on each build(), so the setters must have
 * supplied the panel, graph, view settings and, when node numbers are shown, the numbered nodes
 * beforehand.
 */
public class FlowGraphBuilder {

    /**
     * Copied from the editor configuration when the class loads; when true, build() adds a yellow
     * and a red outline for each branch.
     */
    static final boolean DEBUG_SHOWN_BRANCH_BOUNDS = ODCEditorConfiguration.DEBUG_SHOW_FLOW_GRAPH_BOUNDS;
    
    /**
     * Created in the constructor with the same updaters this builder holds, so the parts it
     * creates can register with them; it also gets each new view settings object from
     * setViewSettings.
     */
    private final FlowGraphComponentFactory componentFactory;
    /**
     * Stopped and put into registration mode for the whole of createBlocks, then restarted, so
     * parts register while the updater is not running.
     */
    private final ActionStateUpdater actionStateUpdater;
    private final ActionActiveTimeUpdater actionActiveTimeUpdater;

    /**
     * Holds at most one name; null means no partial-sequence trace is drawn.
     */
    private String shownPartialSequenceName;
    private FlowGraphViewSettings viewSettings;
    /**
     * Decides which nodes get a number badge in createNodeNumbers; it must be set before build()
     * when node numbers are shown.
     */
    private Set nodesHavingProperties;
    /**
     * Replaced by a new instance on every setNodesHavingProperties call; getNodeNumbers returns
     * null until that first call.
     */
    private NodeNumbers nodeNumbers;
    private PartContainer sequencePanel;
    private Graph graph;

    /**
     * Keyed by GroupBegin; filled lazily in bindChildrenToMaximizedGroup so all action parts
     * inside one expanded group share a single aggregate.
     */
    private final Hashtable groupToAggregatedStepStateMap;
    /**
     * Keyed by GroupBegin and filled in createBlocks with the component built for the matching
     * GroupEnd; bindChildrenToMaximizedGroup reads it to give each aggregate its group part.
     */
    private final Hashtable nodeToMaximizedGroupPartMap;

    public FlowGraphBuilder(
            ActionImageExtractor actionImageExtractor,
            ICoreMessageProvider coreMessageProvider,
            IInsertMenu insertMenu, 
            ActionStateUpdater actionStateUpdater,
            ActionActiveTimeUpdater actionActiveTimeUpdater
            ) {
        // The updaters are passed both to the factory and kept here, because createBlocks and
        // setupAggregateGroupStepState use them directly as well.
        this.componentFactory = new FlowGraphComponentFactory(actionImageExtractor, coreMessageProvider, insertMenu, actionStateUpdater, actionActiveTimeUpdater);
        this.actionStateUpdater = actionStateUpdater;
        this.actionActiveTimeUpdater = actionActiveTimeUpdater;

        this.groupToAggregatedStepStateMap = new Hashtable();
        this.nodeToMaximizedGroupPartMap = new Hashtable();
    }

    /**
     * Should be called before build().
     * @param shownPartialSequences
     */
    public void setShownPartialSequences(Set shownPartialSequences) {
        // Reset first so that an empty set clears a name left by an earlier call.
        this.shownPartialSequenceName = null;
        Enumeration it = shownPartialSequences.elements();
        // Whichever name the set's enumeration yields first is kept; the others are dropped.
        if (it.hasMoreElements())
            this.shownPartialSequenceName = (String) it.nextElement(); //only the first partial sequence name is shown
    }

    /**
     * Should be called before build().
     * @param viewSettings
     */
    public void setViewSettings(FlowGraphViewSettings viewSettings) {
        this.viewSettings = viewSettings;
        // Forwarded so that blocks created by the factory use the same sizes as the layout and
        // lines built here.
        this.componentFactory.setViewSettings(viewSettings);
    }
    
    /**
     * Should be called before build().
     */
    public void setNodesHavingProperties(Set nodesHavingProperties) {
        this.nodesHavingProperties = nodesHavingProperties;
        // A new NodeNumbers is created per call, so a caller should fetch it again through
        // getNodeNumbers after each call.
        this.nodeNumbers = new NodeNumbers();
    }
    
    /**
     * When a graph is displayed, the user may want to reference a specific node with an integer.
     * In order to display the nodes in the image, a mapping from a node to a number is used.
     * @return Structure for accessing node numbers. It is created in setNodesHavingProperties(Set)
     * @see #setNodesHavingProperties
     */
    public NodeNumbers getNodeNumbers() {
        return this.nodeNumbers;
    }
    
    /**
     * Should be called before build().
     * @param sequencePanel
     */
    public void setSequencePanel(PartContainer sequencePanel) {
        this.sequencePanel = sequencePanel;        
    }

    /**
     * Should be called before build().
     * @param graph
     */
    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    /**
     * Factory method for building the UI.
     */
    public void build() {
        // Each restart closes the timing of the previous phase and opens the next named one;
        // output depends on the configuration flag.
        StopWatch watch = new StopWatch("FlowGraphBuilder.layout", ODCEditorConfiguration.DEBUG_PRINT_TIMES);
        // layout node coordinates
        FlowGraphLayout layout = new FlowGraphLayout(this.viewSettings);
        // Must run first: every create step below reads node, branch and group bounds from this
        // layout.
        layout.layout(graph);

        watch.restart("FlowGraphBuilder.getNodes");
        // create the UI components for the layouted nodes
        Node[] topologicallyOrderedNodes = layout.getNodes();
        
        // Debug outlines are added before any other layer.
        if (DEBUG_SHOWN_BRANCH_BOUNDS){
            watch.restart("FlowGraphBuilder.createBranchBounds");
            createBranchBounds(topologicallyOrderedNodes, layout);
        }
        
        // Reads nodesHavingProperties and nodeNumbers, so setNodesHavingProperties must have been
        // called when this setting is on.
        if (this.viewSettings.isShowNodeNumber()) {
            createNodeNumbers(topologicallyOrderedNodes, layout);
        }
            
        watch.restart("FlowGraphBuilder.createErrorMarkers");
        createErrorMarkers(topologicallyOrderedNodes, layout);

        watch.restart("FlowGraphBuilder.createBlocks");
        // Must run before createConnections only in timing terms; it is the one step that touches
        // the action updaters.
        createBlocks(topologicallyOrderedNodes, layout);

        watch.restart("FlowGraphBuilder.createConnections");
        createConnections(topologicallyOrderedNodes, layout);

        watch.restart("FlowGraphBuilder.createAlternativeBranchSeparators");
        createAlternativeBranchSeparators(topologicallyOrderedNodes, layout);

        watch.restart("FlowGraphBuilder.createTraceForPartialSequence");
        // Does nothing unless a partial sequence name was set and found in the graph; its traces
        // use their own color, separate from the general trace below.
        createTraceForPartialSequence(layout);

        watch.restart("FlowGraphBuilder.createTrace");
        createTrace(topologicallyOrderedNodes, layout, IFlowGraphConstants.TRACE_COLOR);
        
        // make the panel large enough for the diagram
        watch.restart("FlowGraphBuilder.repaint");
        // Preferred and current size both come from the layout's total size, so a surrounding
        // scroll view can take the whole diagram.
        sequencePanel.setPreferredSize(layout.getSize());
        sequencePanel.setSize(layout.getSize());
        ((Container) sequencePanel).validate();
        ((Component) sequencePanel).repaint();
        watch.stop();
    }

    /**
     * For each branch, yellow frames the track width and red the full width, both from the same
     * left and top, so the gap shows the room used beside the track.
     */
    private void createBranchBounds(Node[] topologicallyOrderedNodes, FlowGraphLayout layout) {
        Branch[] branches =  layout.getBranches();
        for (int i = 0; i < branches.length; i++) {
            Branch branch = branches[i];
            Bounds bounds = layout.getBounds(branch);
            Rect rect = new Rect(); 
            rect.setBounds(bounds.getLeft(), bounds.getTop(), bounds.getTrackWidth(), bounds.getHeight());
            rect.setForeground(Color.yellow);
            sequencePanel.add(rect, PartContainer.LIGTHWEIGHT);
            rect = new Rect(); 
            rect.setBounds(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
            rect.setForeground(Color.red);
            sequencePanel.add(rect, PartContainer.LIGTHWEIGHT);
        }        
    }
    
    private void createNodeNumbers(Node[] topologicallyOrderedNodes, FlowGraphLayout layout) {
        for (int i = 0; i < topologicallyOrderedNodes.length; i++) {
            Node node = topologicallyOrderedNodes[i];
            Bounds bounds = layout.getBounds(node);
            
            // An expanded group has its own enclosing bounds; using them puts the badge at the
            // group's corner instead of at the begin block.
            Bounds expandedGroupBounds = layout.getBoundsForExpandedGroup(node);
            if (expandedGroupBounds != null)
                bounds = expandedGroupBounds;

            // Hidden nodes (no bounds) and nodes outside the set get no badge.
            if (bounds != null && this.nodesHavingProperties.contains(node)) {
                int nodeNumber = nodeNumbers.get(node);
                
                int pageNumberWidth = this.viewSettings.getNodeNumberWidth();
                int pageNumberHeight = this.viewSettings.getNodeNumberHeight();
                // The badge sits a quarter of its size up and left of the corner; with width 16,
                // height 12, left 100 and top 50 it lands at 96,47.
                int x = bounds.getLeft() - pageNumberWidth/4;
                int y = bounds.getTop() - pageNumberHeight/4;

                // For an expanded group of width 80 in the same example, x becomes 100+80-12 =
                // 168, so the 16-wide badge reaches 184, a quarter past the right edge at 180.
                if (getPlacePageNumberAtTopRight(node))
                    x = bounds.getLeft() + bounds.getWidth() - 3*pageNumberWidth/4;
                NodeNumber pageNumberComponent = new NodeNumber(new Rectangle(x, y, pageNumberWidth, pageNumberHeight), nodeNumber);
                sequencePanel.add(pageNumberComponent, PartContainer.LIGTHWEIGHT);
            }
        }
    }

    /**
     * There is a special case of page number placement.
     * If we have an opened 'group', the page number placement is at the top right.
     * @param node
     * @return true, if the page number should be placed on the top right of the node, else false.
     */
    private boolean getPlacePageNumberAtTopRight(Node node) {
        // Only a group begin that is not minimized counts as an opened group here.
        if (node.isGroupBegin() && !node.isMinimized())
            return true;
        return false;
    }

    private void createErrorMarkers(Node[] topologicallyOrderedNodes, FlowGraphLayout layout) {
        StopWatch watch = new StopWatch("createErrorMarkers");
        // Marker creation is delegated whole; this builder only supplies panel, layout and node
        // order.
        FlowGraphErrorMarkerCreator.addMarkers(sequencePanel, layout, topologicallyOrderedNodes);
        watch.stop();
    }

    private void createBlocks(Node[] topologicallyOrderedNodes, FlowGraphLayout layout) {
        // The finally block ends registration and restarts both updaters even if creating a part
        // throws.
        try {
            // Both updaters are stopped before registration begins, and in the finally block
            // registration is finished before they are started again.
            actionStateUpdater.stop();
            actionActiveTimeUpdater.stop();
            actionStateUpdater.beginRegister();
            actionActiveTimeUpdater.beginRegister();
            
            for (int i = 0; i < topologicallyOrderedNodes.length; i++) {
                Node node = topologicallyOrderedNodes[i];
                Bounds bounds = layout.getBounds(node);
                if (bounds != null) {

                    // if group end, adjust bounds to group begin
                    Bounds expandedGroupBounds = layout.getBoundsForExpandedGroup(node);
                    if (expandedGroupBounds != null)
                        bounds = expandedGroupBounds;

                    // create block
                    Component component = this.componentFactory.create(node, bounds);
                    if (component != null) {
                        
                        // remember the maximized group part for binding children to a group
                        if (node.isGroupEnd()) {
                            // Stored under the GroupBegin because
                            // layout.getMaximizedGroupForChild, used later, returns the begin
                            // node, while the part is built for the end node.
                            this.nodeToMaximizedGroupPartMap.put(((GroupEnd) node).getGroupBegin(), component);
                        }

                        // bind children of minimized group to aggregated group state
                        setupAggregateGroupStepState(component, layout.getMinimizedGroupChildren(node));
                        
                        // Only parts added here appear later in sequencePanel.getParts(), which
                        // bindChildrenToMaximizedGroup scans.
                        sequencePanel.add(component, PartContainer.LIGTHWEIGHT);
                    }
                }
            }

            // bind children to the maximized group state (done after all blocks have been created)
            bindChildrenToMaximizedGroup(sequencePanel.getParts(), layout);
        } finally {
            // Finished and started in the same order for both, after the loop and the
            // maximized-group binding are done.
            actionActiveTimeUpdater.finishRegister();
            actionStateUpdater.finishRegister();
            actionActiveTimeUpdater.start();
            actionStateUpdater.start();
        }
    }
    
    /**
     * Register all children of a maximized group for aggregated group step state at an expanded group.
     * @param nodesInLayout
     * @param layout
     */
    private void bindChildrenToMaximizedGroup(Vector nodesInLayout, FlowGraphLayout layout) {
        // The panel holds lines, rectangles, markers and badges as well; only ActionPart entries
        // are bound.
        Enumeration it = nodesInLayout.elements();
        while (it.hasMoreElements()) {
            IPart component = (IPart) it.nextElement();
            if (!(component instanceof ActionPart))
                continue;

            Node node = (Node) component.getModel();
            GroupBegin groupBegin = layout.getMaximizedGroupForChild(node);
            // Action parts not inside an expanded group are skipped.
            if (groupBegin == null)
                continue;
            // A child without an action state variable is left out, so it does not count towards
            // the group's aggregate.
            if (node.getActionStateVarName() == null)
                continue;

            // Relies on nodeToMaximizedGroupPartMap being complete, which is why this runs only
            // after every block was created.
            AggregatedGroupStepState aggregatedState = (AggregatedGroupStepState) groupToAggregatedStepStateMap.get(groupBegin);
            if (aggregatedState == null) {
                aggregatedState = new AggregatedGroupStepState((GroupPart) this.nodeToMaximizedGroupPartMap.get(groupBegin));
                groupToAggregatedStepStateMap.put(groupBegin, aggregatedState);
            }
            
            ActionPart actionPart = (ActionPart) component;
            actionPart.setAggregatedGroupStateStep(aggregatedState);
            // The child is counted first, then its present step state is fed to the aggregate, so
            // the group part reflects states that existed before any later change.
            aggregatedState.registerChild();
            aggregatedState.stateChanged(-1, actionPart.getActionStepState(), false);
        }
    }
    
    /**
     * Registers the children of a minimized group for the aggregated step state of the group part.
     * @param component
     * @param minimizedGroupChildren
     */
    private void setupAggregateGroupStepState(Component component, Vector minimizedGroupChildren) {
        // A null list means the layout reports no minimized-group children for this node, so no
        // aggregate is built.
        if (minimizedGroupChildren == null)
            return;
        // Assumes that any node with minimized-group children produced a GroupPart; any other
        // component type would fail this cast.
        GroupPart groupPart = (GroupPart) component;
        // This aggregate is not put in groupToAggregatedStepStateMap; it stays reachable only
        // through what registerChild links to it.
        AggregatedGroupStepState aggregate = new AggregatedGroupStepState(groupPart);
        Enumeration it = minimizedGroupChildren.elements();
        while (it.hasMoreElements()) {
            Node child = (Node) it.nextElement();
            // Children are registered with the action state updater by node, not by part.
            aggregate.registerChild(this.actionStateUpdater, child);
        }
    }
    

    /**
     * Hidden nodes draw no lines; each visible node draws one vertical line per successor, plus a
     * horizontal line for the second successor of a condition or loop.
     */
    private void createConnections(Node[] topologicallyOrderedNodes, FlowGraphLayout layout) {
        for (int i = 0; i < topologicallyOrderedNodes.length; i++) {
            Node node = topologicallyOrderedNodes[i];
            Bounds bounds = layout.getBounds(node);

            // check if node is visible
            if (bounds == null)
                continue;
            
            boolean isCondition = node.isConditionBegin();
            boolean isLoop = node.isLoopBegin();
            // True for nodes in any branch after the first of their block; such nodes skip
            // successors that are branch ends across the loop bottom.
            boolean skipBranchEndAcrossLoopBottom = layout.getBranch(node).getBranchIndex() > 0;
            Enumeration iterator = node.getSuccessors().elements();            
            int successorIndex = 0;
            while (iterator.hasMoreElements()) {
                Node successor = (Node) iterator.nextElement();
                
                // get bounds of the next visible successor
                Bounds successorBounds = getSuccessorBounds(successor, skipBranchEndAcrossLoopBottom, layout);

                // Start is the node's bottom anchor and end is the successor's top at its bottom
                // anchor x.
                int x1 = bounds.getLeft() + bounds.getBottomAnchorX();
                int y1 = bounds.getTop() + bounds.getHeight();
                int x2 = successorBounds.getLeft() + successorBounds.getBottomAnchorX();
                int y2 = successorBounds.getTop();
                
                // The vertical line runs at the larger x, so it drops into the right-hand branch;
                // with anchors at 120 and 260 it runs at x 260.
                int loopBottomExitX = Math.max(x1, x2);
                    
                // The second successor is the right-hand branch; for a condition or loop, y1 is
                // reset to the right anchor height, so the vertical line then starts at that
                // height instead of the block bottom.
                if (successorIndex == 1) {
                    if (isCondition) {
                        // draw anchor line from condition to branch
                        x1 = bounds.getLeft() + bounds.getWidth();
                        y1 = bounds.getTop() + bounds.getRightAnchorY();
                        Line2 line = new Line2(x1, y1, loopBottomExitX, y1);
                        line.setLineWidth(this.viewSettings.getLineWidth());
                        line.setForeground(IFlowGraphConstants.LINE_COLOR);
                        line.setLineCap(1);
                        line.create();
                        sequencePanel.add(line, PartContainer.LIGTHWEIGHT);
                    }
                    else if (isLoop) {
                        // draw anchor line from loop to branch
                        x1 = LoopPart.getRightAnchorX(bounds);
                        // The horizontal line runs from the loop's right anchor to the column of
                        // the vertical line.
                        y1 = bounds.getTop() + bounds.getRightAnchorY();
                        Line2 line = new Line2(x1, y1, loopBottomExitX, y1);
                        line.setLineWidth(this.viewSettings.getLineWidth());
                        line.setForeground(IFlowGraphConstants.LINE_COLOR);
                        line.setLineCap(1);
                        // Unlike the condition line, this one gets a pointer at its start, at the
                        // loop block side.
                        line.setPointerSize(this.viewSettings.getLoopPointerSize());
                        line.setStartPointer(true);
                        line.create();
                        sequencePanel.add(line, PartContainer.LIGTHWEIGHT);
                    }
                }
                
                // draw anchor line to successor
                Line2 line = new Line2(loopBottomExitX, y1, loopBottomExitX, y2);
                // Drawn for every successor, with y1 either the block bottom or, for a right
                // branch, the anchor height set above.
                line.setLineWidth(this.viewSettings.getLineWidth());
                line.setForeground(IFlowGraphConstants.LINE_COLOR);
                line.setLineCap(1);
                line.create();
                sequencePanel.add(line, PartContainer.LIGTHWEIGHT);

                // Counts successors in enumeration order, so only the second one gets the
                // horizontal anchor line.
                successorIndex++;
            }
        }
    }
    
    /**
     * Walks forward until a node with bounds is found, passing over hidden nodes and, when the
     * flag is set, branch ends across the loop bottom.
     */
    private Bounds getSuccessorBounds(Node successor, boolean skipBranchEndAcrossLoopBottom, FlowGraphLayout layout) {
        Bounds successorBounds = layout.getBounds(successor);
        // Such a successor is treated as hidden even if it has bounds, which starts the forward
        // search.
        if (skipBranchEndAcrossLoopBottom && successor.isBranchEndAcrossLoopBottom()) 
            successorBounds = null;
        if (successorBounds == null) {
            // get next available node
            ForwardEnumeration en = new ForwardEnumeration(successor);
            while (successorBounds == null) {
                successor = (Node) en.nextElement();
                if (skipBranchEndAcrossLoopBottom && successor.isBranchEndAcrossLoopBottom()) continue;
                successorBounds = layout.getBounds(successor);
            }
        }
        return successorBounds;
    }

    /**
     * Places a thin filled bar just left of the right branch of each two-way non-parallel block.
     */
    private void createAlternativeBranchSeparators(Node[] topologicallyOrderedNodes, FlowGraphLayout layout) {
        Branch[] branches =  layout.getBranches();
        for (int i = 0; i < branches.length; i++) {
            Branch branch = branches[i];
            BranchBegin branchBegin = branch.getBranchBegin();
            
            // no alternative branches of main branch and parallel block
            if (branch.isMainBranch() || branchBegin.isParallelBlockBegin() || branchBegin.getSuccessors().size() != 2) 
                continue;

            // get bounds of right branch
            Bounds rightBranchBounds = layout.getBoundsForBranch(branchBegin.getLastSuccessor());
            
            // With width 4, right inset 6, top and bottom insets 3 and a right branch at left 200,
            // top 100, height 150, the bar is at 190,103 with height 144.
            int separatorWidth = this.viewSettings.getAlternativeBranchSeparatorWidth();
            int x = rightBranchBounds.getLeft() - separatorWidth -  this.viewSettings.getAlternativeBranchSeparatorInsets().right;
            int y = rightBranchBounds.getTop() +  this.viewSettings.getAlternativeBranchSeparatorInsets().top;
            int width = separatorWidth;
            int height = rightBranchBounds.getHeight() -  this.viewSettings.getAlternativeBranchSeparatorInsets().top -  this.viewSettings.getAlternativeBranchSeparatorInsets().bottom;
            
            Bounds bounds = new Bounds(x, y, width, height);
            
            // Border width 0 keeps the bar exactly at the computed bounds.
            Rect rect = createRect(bounds, 0, IFlowGraphConstants.ALTERNATIVE_BRANCH_SEPARATOR_COLOR);
            sequencePanel.add(rect, PartContainer.LIGTHWEIGHT);
        }
    }

    /**
     * Create the traces for 'View sequence at position'.
     * @param layout
     */
    private void createTraceForPartialSequence(FlowGraphLayout layout ) {
        // No name was set, or the set was empty.
        if (this.shownPartialSequenceName == null)
            return;
        MarkerBegin partialSequenceBegin = this.graph.findMarker(this.shownPartialSequenceName);
        // The stored name does not match any marker in this graph.
        if (partialSequenceBegin == null)
            return;
        // get the nodes of the partial sequence
        NodeSelector nodeSelector = new NodeSelector();
        // Collects the nodes between the marker begin and its marker end, in topological order.
        Node[] partialSequenceNodes = nodeSelector.getTopologicallyOrderedClosure(this.graph, new Node[]{partialSequenceBegin, partialSequenceBegin.getMarkerEnd()});
        // now do the same as in createTrace() of this class, but filter the bounds to the nodes of the partial sequence
        Color traceColor = IFlowGraphConstants.PARTIAL_SEQUENCE_TRACE_COLOR;
        // Counts open branch blocks: a node trace is drawn only at depth 0, while block traces are
        // drawn at any depth.
        int ignoreTraceForOutsideParallelBranch = 0; // node traces are only created outside of any branch block
        for (int i = 0; i < partialSequenceNodes.length; i++) {
            Node node = partialSequenceNodes[i];
            // Nodes in a collapsed group are skipped entirely, including the depth count.
            if (layout.isInCollapsedGroup(node))
                continue;
            if (ignoreTraceForOutsideParallelBranch == 0)
                createTraceForNode(layout, node, traceColor);    
            // The begin node is traced before the depth rises, while a branch end is checked
            // before the depth falls, so it is not traced: begin at 0 is traced, inner nodes and
            // the end at 1 are not.
            if (node instanceof BranchBegin) {
                ignoreTraceForOutsideParallelBranch++;
                BranchBegin branchBegin = (BranchBegin) node;
                if (branchBegin.isConditionBegin() || branchBegin.isLoopBegin()) {
                    createTraceForAlternativeBranches(branchBegin, layout, traceColor);    
                    createTraceForConditionBegin(branchBegin, layout, traceColor);    
                    createTraceForConditionEnd(branchBegin, layout, traceColor);    
                } else
                    createTraceForParallelBlock(branchBegin, layout, traceColor);
            } else if (node instanceof BranchEnd)
                ignoreTraceForOutsideParallelBranch--;
        }
    }


    /**
     * Creates a trace for a node. A trace is a rectangle in the background of a branch. 
     * This can be used for highlighting the current position in a diagram.
     * @param layout coordinates for nodes, branches and marker-scopes (marker begin - marker end) of the graph 
     * @param node the node that is to be tracked
     * @param traceColor
     */
    private void createTraceForNode(FlowGraphLayout layout, Node node, Color traceColor) {
        // get bounds
        Bounds bounds = layout.getBounds(node);
        // A hidden node gets no trace.
        if (bounds == null)
            return;
        
        // Without branch bounds there is no horizontal extent for the trace.
        Bounds branchBounds = layout.getBoundsForBranch(node);
        if (branchBounds == null)
            return;
        
        int borderWidth = this.viewSettings.getTraceBorderWidth();
        Rect rect = new Rect(); 
        // The trace spans the branch track plus the border on each side, and vertically from the
        // previous visible block's bottom to the next one's top.
        int x = branchBounds.getLeft() - borderWidth;
        // With branch left 40, track 100 and border 3 the trace is x 37, width 106; with a
        // predecessor bottom at 200 and successor top at 260 it is y 200, height 60.
        int y = getPredecessorBottom(layout, node);
        int width = branchBounds.getTrackWidth() + 2*borderWidth;
        int height = getSuccessorTop(layout, node) - y;
        rect.setBounds(x, y, width, height);
        rect.setForeground(traceColor);
        rect.setFill(true);
        sequencePanel.add(rect, PartContainer.LIGTHWEIGHT);
    }

    /**
     * Returns the bottom of the nearest visible predecessor, or the node's own top if none is
     * visible.
     */
    private int getPredecessorBottom(FlowGraphLayout layout, Node node) {
        BackwardEnumeration en = new BackwardEnumeration(node);
        // Discards the first element, the node itself, so the search starts at its predecessors.
        en.nextElement();
        while (en.hasMoreElements()) {
            Node predecessor = en.nextNode();
            Bounds predecessorBounds = layout.getBounds(predecessor);
            if (predecessorBounds == null)
                continue;
            return predecessorBounds.getTop() + predecessorBounds.getHeight();
        }
        // Falls back to the node's own top, so the trace starts flush with the block.
        return layout.getBounds(node).getTop();
    }
    
    /**
     * Returns the top of the nearest visible successor, or the node's own bottom if none is
     * visible.
     */
    private int getSuccessorTop(FlowGraphLayout layout, Node node) {
        ForwardEnumeration en = new ForwardEnumeration(node);
        // Skips the node itself, as in getPredecessorBottom.
        en.nextElement();
        while (en.hasMoreElements()) {
            Node successor = en.nextNode();
            Bounds successorBounds = layout.getBounds(successor);
            if (successorBounds == null)
                continue;
            return successorBounds.getTop();
        }
        Bounds bounds = layout.getBounds(node);
        // Falls back to the node's bottom, so the trace ends flush with the block.
        return bounds.getTop() + bounds.getHeight();
    }
    
    /**
     * Creates a trace for main branch and every branch block that is not in a collapsed group.
     * A trace is a rectangle in the background of a branch. 
     * @param topologicallyOrderedNodes
     * @param layout coordinates for nodes, branches and marker-scopes (marker begin - marker end) of the graph 
     * @param traceColor
     */
    private void createTrace(Node[] topologicallyOrderedNodes, FlowGraphLayout layout, Color traceColor) {
        // The main branch is traced whole; a condition or loop gets three traces and any other
        // block one parallel-block trace.
        Branch[] branches =  layout.getBranches();
        for (int i = 0; i < branches.length; i++) {
            Branch branch = branches[i];
            Bounds bounds = layout.getBounds(branch);
            // The main branch is traced without the collapsed-group check applied to other
            // branches.
            if (branch.isMainBranch())
                createTraceForBranch(bounds);
            else if (layout.isInCollapsedGroup(branch.getBranchBegin()))
                continue;
            else {
                BranchBegin branchBegin = branch.getBranchBegin();
                if (branchBegin.isConditionBegin() || branchBegin.isLoopBegin()) {
                    createTraceForAlternativeBranches(branchBegin, layout, traceColor);    
                    createTraceForConditionBegin(branchBegin, layout, traceColor);    
                    createTraceForConditionEnd(branchBegin, layout, traceColor);    
                } else
                    createTraceForParallelBlock(branchBegin, layout, traceColor);
            }
        }
    }

    /**
     * Creates a trace for the main branch.
     * @param bounds
     */
    private void createTraceForBranch(Bounds bounds) {
        // Uses the track width, not the full width, grown by the border on all four sides.
        Rect rect = new Rect(); 
        int borderWidth = this.viewSettings.getTraceBorderWidth();
        int x = bounds.getLeft() - borderWidth; 
        int y = bounds.getTop() - borderWidth; 
        int width = bounds.getTrackWidth() + 2*borderWidth; 
        int height = bounds.getHeight() + 2*borderWidth;
        rect.setBounds(x, y, width, height);
        rect.setForeground(IFlowGraphConstants.TRACE_COLOR);
        rect.setFill(true);
        sequencePanel.add(rect, PartContainer.LIGTHWEIGHT);
    }

    /**
     * Creates a indicator for the start of a condition.
     * @param branchBegin
     * @param layout
     * @param traceColor
     */
    private void createTraceForConditionBegin(BranchBegin branchBegin, FlowGraphLayout layout, Color traceColor) {
        // Builds a one-pixel strip at the begin block's right anchor height, from the first
        // branch's left edge to the last branch's track end; createTrace then grows it by the
        // border.
        Bounds branchBeginBounds = layout.getBounds(branchBegin);
        Bounds leftBranchBounds = layout.getBoundsForBranch(branchBegin.getFirstSuccessor());
        Bounds rightBranchBounds = layout.getBoundsForBranch(branchBegin.getLastSuccessor());

        int x = leftBranchBounds.getLeft();
        int y = branchBeginBounds.getTop() + branchBeginBounds.getRightAnchorY();
        // With left branches at 40 and 160 and track 100, the width is 160+100-40 = 220.
        int width = rightBranchBounds.getLeft() + rightBranchBounds.getTrackWidth() - x;
        int height = 1;
        
        // create rectangle
        Bounds bounds = new Bounds(x, y, width, height);
        createTrace(bounds, traceColor);
    }

    /**
     * Creates a trace for the end of a condition.
     * @param branchBegin
     * @param layout
     * @param traceColor
     */
    private void createTraceForConditionEnd(BranchBegin branchBegin, FlowGraphLayout layout, Color traceColor) {
        // Covers the vertical extent of the branch end block across both branches.
        Bounds branchEndBounds = layout.getBounds(branchBegin.getBranchEnd());
        Bounds leftBranchBounds = layout.getBoundsForBranch(branchBegin.getFirstSuccessor());
        Bounds rightBranchBounds = layout.getBoundsForBranch(branchBegin.getLastSuccessor());

        int x = leftBranchBounds.getLeft();
        int y = branchEndBounds.getTop();
        int width = rightBranchBounds.getLeft() + rightBranchBounds.getTrackWidth() - x;
        int height = branchEndBounds.getHeight();
        
        // create rectangle
        Bounds bounds = new Bounds(x, y, width, height);
        createTrace(bounds, traceColor);
    }

    /**
     * Creates a single trace spanning both alternative branches.
     * @param branchBegin
     * @param layout
     * @param traceColor
     */
    private void createTraceForAlternativeBranches(BranchBegin branchBegin, FlowGraphLayout layout, Color traceColor) {
        // The horizontal extent spans both branches, but top and height come from the last branch
        // only.
        Bounds leftBranchBounds = layout.getBoundsForBranch(branchBegin.getFirstSuccessor());
        Bounds rightBranchBounds = layout.getBoundsForBranch(branchBegin.getLastSuccessor());

        int x = leftBranchBounds.getLeft();
        int y = rightBranchBounds.getTop();
        int width = rightBranchBounds.getLeft() + rightBranchBounds.getTrackWidth() - x;
        int height = rightBranchBounds.getHeight();
        
        // create rectangle
        Bounds bounds = new Bounds(x, y, width, height);
        createTrace(bounds, traceColor);
    }

    /**
     * Creates a trace for a parallel block.
     * @param branchBegin
     * @param layout
     * @param traceColor
     */
    private void createTraceForParallelBlock(BranchBegin branchBegin, FlowGraphLayout layout, Color traceColor) {
        // Runs from the top of the begin block to the bottom of the end block.
        Bounds branchBeginBounds = layout.getBounds(branchBegin);
        Bounds branchEndBounds = layout.getBounds(branchBegin.getBranchEnd());
        Bounds leftBranchBounds = layout.getBoundsForBranch(branchBegin.getFirstSuccessor());
        Bounds rightBranchBounds = layout.getBoundsForBranch(branchBegin.getLastSuccessor());

        int x = leftBranchBounds.getLeft();
        int y = branchBeginBounds.getTop();
        int width = rightBranchBounds.getLeft() + rightBranchBounds.getTrackWidth() - x;
        // With begin top 300 and end top 500, height 20, the height is 220.
        int height = branchEndBounds.getTop() + branchEndBounds.getHeight() - branchBeginBounds.getTop();
        
        // create rectangle
        Bounds bounds = new Bounds(x, y, width, height);
        createTrace(bounds, traceColor);
    }

    /**
     * Creates the rectangle for the trace of a given bounds.
     * @param bounds
     */
    private void createTrace(Bounds bounds, Color traceColor) {
        // Every block trace gets the view settings' trace border on all sides.
        Rect rect = createRect(bounds, this.viewSettings.getTraceBorderWidth(), traceColor); 
        sequencePanel.add(rect, PartContainer.LIGTHWEIGHT);
    }

    /**
     * Creates a filled rectangle with given position and color.
     * @param bounds
     */
    private Rect createRect(Bounds bounds, int borderWidth, Color traceColor) {
        // Uses the full width, unlike createTraceForBranch, grown by borderWidth on all sides; a
        // border of 0 keeps the exact bounds.
        Rect rect = new Rect(); 

        int x = bounds.getLeft() - borderWidth;
        int y = bounds.getTop() - borderWidth;
        int width = bounds.getWidth() + 2*borderWidth;
        int height = bounds.getHeight() + 2*borderWidth;  
        rect.setBounds(x, y, width, height);
        rect.setForeground(traceColor);
        rect.setFill(true);
        return rect;
    }
}
