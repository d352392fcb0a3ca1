/*
 * Represents one step of a directed action graph. Each node keeps ordered predecessor and
 * successor lists, and every edit updates both ends of an edge. It also holds timing, a start
 * condition, check positions and display data. Start conditions and check positions are mirrored
 * into the owning Graph whenever they change, so the graph can find them by node. Edits such as
 * append, prepend, appendBlock, removeBlock and remove rewire neighbours in place, keep list
 * positions where they can, and then notify the graph's listeners. Subclasses supply the action,
 * aggregate, visibility and visitor hooks. The taxonomy and timing queries here default to false
 * or zero.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.graph.traversal.NodeCollector;

import java.util.Enumeration;
import java.util.Vector;

public abstract class Node
{
    private final Graph graph;
    private final int id;

    /**
     * An edge is present in both the source's successors and the target's predecessors. List
     * positions matter because appendBlock and removeBlock reinsert neighbours at saved indices.
     */
    private Vector predecessors;
    private Vector successors;

    private int startTime;

    private boolean minimized;

    private StartCondition startCondition;

    private CheckPositionSet checkPositions;

    private String sActionStateVarName ;
	private String []sActiveTimeVarNames ;

	/**
	 * False unless set. While it is false, isValid reports true and invalidate does nothing, so
	 * the graph's validity records skip this node.
	 */
	private boolean propertyValidationEnabled ;
    /**
     * The constructor sets both original coordinates to -1, so -1 means never set.
     */
    private int originalRow ;

    private int originalColumn ;

    public Node(Graph graph, int id) {
        this.graph = graph;
        this.id = id;

        this.predecessors = new Vector();
        this.successors = new Vector();

        originalRow = -1 ;
        originalColumn = -1 ;
    }

    public Graph getGraph() {
        return graph;
    }

    public INodeFactory getNodeFactory() {
        return graph.getNodeFactory();
    }

    public int getId() {
        return id;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * Delay before this node starts; 0 by default.
     *
     * @return int
     */
    public int getStartDelay() {
        return 0;
    }

    /**
     * @return start time plus start delay
     */
    public int getStartTimeWithDelay() {
        return getStartTime() + getStartDelay();
    }


    public int getStopTime() {
        return getStopTime(true);
    }

    /**
     * A disabled aggregate collapses the run to startTime, without the delay. When useWithoutReady
     * is false, a node that continues without ready stops at its delayed start. Otherwise the
     * result is the delayed start plus the duration. Example: startTime 100, delay 5 and duration
     * 40 give 145, or 105 in the second case. The no-argument form passes true, so it never takes
     * the second case.
     */
    public int getStopTime(boolean useWithoutReady) {
        Aggregate aggregate = getAggregate();
        if(aggregate != null && ! aggregate.isEnabled()) {
            return startTime;
        }
        if (useWithoutReady == false && getContinuesWithoutReady()) {
            return getStartTimeWithDelay();
        }
        return getStartTimeWithDelay() + getDuration();
    }

    public int getDuration() {
        return 0;
    }

    public boolean getContinuesWithoutReady() {
        return false;
    }


    public StartCondition getStartCondition() {
        return startCondition;
    }

    public boolean hasStartCondition() {
        if (startCondition != null) {
            return true;
        }
        return false;
    }

    /**
     * The old pairing of this node with the old condition's node is removed from the graph before
     * the new one is added, so the graph never keeps a stale link. Passing null just clears it,
     * and listeners are notified either way.
     */
    public void setStartCondition(StartCondition startCondition) {
        if (this.startCondition != null) {
            graph.removeStartCondition(this, this.startCondition.getNode());
        }
        this.startCondition = startCondition;
        if (startCondition != null) {
            graph.addStartCondition(this, startCondition.getNode());
        }
        notifyGraphChangedListners();
    }


    public CheckPositionSet getCheckPositions() {
        return checkPositions;
    }


    public boolean hasCheckPositions() {
        if (checkPositions != null && ! checkPositions.isEmpty()) {
            return true;
        }
        return false;
    }


    /**
     * Each position of the old set is removed from the graph before each position of the new set
     * is registered with this node as owner. Passing null clears them all.
     */
    public void setCheckPositions(CheckPositionSet checkPositions) {
        if(this.checkPositions != null) {
            CheckPositionSetEnumeration en = this.checkPositions.elements();
            while(en.hasMoreElements()) {
                CheckPosition checkpos = en.nextCheckPosition();
                graph.removeCheckPosition(checkpos);
            }
        }

        this.checkPositions = checkPositions;
        if(this.checkPositions != null) {
            CheckPositionSetEnumeration en = this.checkPositions.elements();
            while(en.hasMoreElements()) {
                CheckPosition checkpos = en.nextCheckPosition();
                graph.addCheckPosition(checkpos, this);
            }
        }
        notifyGraphChangedListners();
    }


    public void addCheckPosition(CheckPosition checkPosition) {
        // The set is created on first use, so a node without check positions may hold null.
        // hasCheckPositions treats null and empty alike.
        if (checkPositions == null) {
            checkPositions = new CheckPositionSet();
        }
        checkPositions.add(checkPosition);
        graph.addCheckPosition(checkPosition, this);
        notifyGraphChangedListners();
    }

    public boolean isMinimized() {
        return minimized;
    }

    public void setMinimized(boolean minimized) {
        this.minimized = minimized;
    }

    //// Node-Taxonomy

    /// all nodes
    abstract public boolean isHidden();

    abstract public boolean isReadOnly();

    private void notifyGraphChangedListners() {
        graph.notifyGraphChangedListeners();
    }



    /**
     * A node opens a branch when it has more than one successor, and closes one when it has more
     * than one predecessor. isLastInBranch relies on both checks.
     */
    private boolean isBranchBegin() {
        if (successors.size() > 1) {
            return true;
        }
        return false;
    }

    private boolean isBranchEnd() {
        if (predecessors.size() > 1) {
            return true;
        }
        return false;
    }


    /// Concurrency
    public boolean isParallelBlockBegin() {
        return false;
    }

    public boolean isParallelBlockEnd() {
        return false;
    }


    /// MARKER
    public boolean isMarker() {
        return false;
    }

    public boolean isMarkerBegin() {
        return false;
    }

    public boolean isMarkerEnd() {
        return false;
    }


    /// CONDITION
    public boolean isConditionBegin() {
        return false;
    }

    public boolean isConditionEnd() {
        return false;
    }

    /// LOOP
    public boolean isLoopBegin() {
        return false;
    }

    public boolean isLoopEnd() {
        return false;
    }

    /// GROUP
    public boolean isGroupBegin() {
        return false;
    }

    public boolean isGroupEnd() {
        return false;
    }

    /// Void
    public boolean isVoidNode() {
        return false;
    }


    /// Predecessor/Successor
    public Vector getPredecessors() {
        return predecessors;
    }

    public Node getPredecessorAt(int index) {
        return (Node) predecessors.elementAt(index);
    }

    public Node getFirstPredecessor() {
        if (predecessors.size() == 0) {
            return null;
        }
        return (Node) predecessors.elementAt(0);
    }

    /**
     * Unlike getFirstPredecessor, which returns null on an empty list, this throws for zero
     * predecessors or for two or more.
     */
    public Node getSinglePredecessor() {
        if (predecessors.size() != 1) {
            throw new IllegalStateException("Node does not have exactly one predecessor");
        }
        return (Node) predecessors.elementAt(0);
    }

    public Vector getSuccessors() {
        return successors;
    }

    public Node getSuccessorAt(int index) {
        return (Node) successors.elementAt(index);
    }

    public Node getFirstSuccessor() {
        if (successors.size() == 0) {
            return null;
        }
        return (Node) successors.elementAt(0);
    }

    public Node getLastSuccessor() {
        if (successors.size() == 0) {
            return null;
        }
        return (Node) successors.elementAt(successors.size() - 1);
    }

    public Node getSingleSuccessor() {
        if (successors.size() != 1) {
            throw new IllegalStateException("Node does not have exactly one successor");
        }
        return (Node) successors.elementAt(0);
    }


    /// Action
    abstract public IAction getAction();

    abstract public Aggregate getAggregate();



    private final void rawLinkToSuccessor(Node successor) {
        this.getSuccessors().addElement(successor);
        successor.getPredecessors().addElement(this);
    }

    /**
     * This inserts at a chosen index on this side but appends on the other side. It rejects a
     * successor that already has predecessors, so only a detached node or block begin can be
     * attached.
     */
    private final void rawAddToSuccessors(int index, Node successor) {
        if (!successor.getPredecessors().isEmpty()) {
            throw new IllegalStateException("Successor node must not have any predecessors!");
        }
        this.getSuccessors().insertElementAt(successor, index);
        successor.getPredecessors().addElement(this);
    }

    private final void rawAddToPredecessors(int index, Node predecessor) {
        if (!predecessor.getSuccessors().isEmpty()) {
            throw new IllegalStateException("Predecessor node must not have any successors!");
        }
        this.getPredecessors().insertElementAt(predecessor, index);
        predecessor.getSuccessors().addElement(this);
    }

    /**
     * Vector.removeElement drops only the first match and does nothing if the element is absent.
     * Unlinking a node that is not a neighbour therefore changes neither list.
     */
    private final void rawUnlinkFromSuccessor(Node successor) {
        this.getSuccessors().removeElement(successor);
        successor.getPredecessors().removeElement(this);
    }


    /**
     * The old edge to successor is cut, node takes over that successor, and node becomes the last
     * successor of this node. If successor was not a neighbour, the cut does nothing. Repeated
     * calls with the same successor then build parallel paths, which is how NodeCreator adds empty
     * branches.
     */
    public void append(Node node, Node successor) {
        if (successor != null) {
            this.rawUnlinkFromSuccessor(successor);
            node.rawLinkToSuccessor(successor);
        }

        this.rawLinkToSuccessor(node);
        notifyGraphChangedListners();
    }

    /**
     * Node is inserted directly after this node. If this node's first successor is a marker end,
     * node goes after that marker end instead, which places it outside the marker. Node inherits
     * the reference node's successors in order, and each of them gets node in the predecessor slot
     * the reference held. The reference ends up with node as its only successor. Node's own lists
     * are only appended to, so any links it already has stay.
     */
    public void append(Node node) {
        Node referenceNode = this;
        if (!this.getSuccessors().isEmpty() &&
                ((Node) this.getSuccessors().firstElement()).isMarkerEnd()) {
            referenceNode = (Node) this.getSuccessors().firstElement();
        }

        Enumeration it = referenceNode.getSuccessors().elements();
        while (it.hasMoreElements()) {
            // After
            node.getSuccessors().addElement(it.nextElement());
        }

        it = referenceNode.getSuccessors().elements();
        while (it.hasMoreElements()) {
            // Between
            Node predecessor = (Node) it.nextElement();
            // Keeping the index preserves the predecessor order, so [X, reference, Y] becomes [X,
            // node, Y].
            int index = predecessor.getPredecessors().indexOf(referenceNode);
            predecessor.getPredecessors().removeElement(referenceNode);
            predecessor.getPredecessors().insertElementAt(node, index);
        }

        referenceNode.getSuccessors().removeAllElements();
        // Before
        referenceNode.getSuccessors().addElement(node);
        node.getPredecessors().addElement(referenceNode);
        notifyGraphChangedListners();
    }


    /**
     * If successor is already a neighbour, the index-preserving overload is used, so the block
     * takes exactly the slots the old edge held. Otherwise there is no edge to cut. The block is
     * then linked at the end of this node's successors and at the end of successor's predecessors.
     */
    public void appendBlock(Node blockBegin, Node blockEnd, Node successor) {
        if (this.getSuccessors().contains(successor)) {
            int indexInSuccessors = this.getSuccessors().indexOf(successor);
            int indexInPredecessors = successor.getPredecessors().indexOf(this);
            this.appendBlock(indexInSuccessors, blockBegin,
                    indexInPredecessors, blockEnd, successor);
            return;
        }

        this.rawUnlinkFromSuccessor(successor);
        this.rawLinkToSuccessor(blockBegin);
        blockEnd.rawLinkToSuccessor(successor);
        notifyGraphChangedListners();
    }

    /**
     * blockBegin must have no predecessors and blockEnd no successors. Otherwise
     * IllegalStateException is thrown after the old edge has already been cut. The indices refer
     * to the lists before the cut, so inserting at them refills the freed slot. Example:
     * successors [A, S, B] with S at index 1 become [A, B] and then [A, blockBegin, B].
     */
    public void appendBlock(int indexInSuccessors, Node blockBegin,
                            int indexInPredecessors, Node blockEnd,
                            Node successor) {
        this.rawUnlinkFromSuccessor(successor);
        this.rawAddToSuccessors(indexInSuccessors, blockBegin);
        successor.rawAddToPredecessors(indexInPredecessors, blockEnd);
        notifyGraphChangedListners();
    }

    /**
     * Detaches the block that runs from this node to blockEnd's first successor by cutting its two
     * outer edges. The block's inner edges stay. blockEnd must have a successor, because that
     * successor's lists are read straight away.
     */
    public void removeBlock(Node blockBegin,
                            Node blockEnd) {
        Node successor = blockEnd.getFirstSuccessor();

        int indexInSuccessors = this.getSuccessors().indexOf(blockBegin);
        int indexInPredecessors = successor.getPredecessors().indexOf(blockEnd);

        this.rawUnlinkFromSuccessor(blockBegin);
        blockEnd.rawUnlinkFromSuccessor(successor);

        // If the successor lost its last predecessor, this node is reconnected to it at
        // blockBegin's old slot. Otherwise, if this node lost its last successor, it is added to
        // the successor's predecessors at blockEnd's old slot. If both still have other
        // neighbours, the block was one of several parallel paths, and that path simply
        // disappears.
        if (successor.getPredecessors().size() == 0) {
            this.rawAddToSuccessors(indexInSuccessors, successor);
        } else if (this.getSuccessors().size() == 0) {
            successor.rawAddToPredecessors(indexInPredecessors, this);
        }

        // The removed nodes are invalidated and the change notice is sent while the graph's
        // notifications are paused. The resume call sits in finally, so it also runs if
        // invalidation throws.
        getGraph().pauseNotifications();
        try {
            invalidateBlock(blockBegin, blockEnd);
            notifyGraphChangedListners();
        } finally {
            getGraph().resumeNotifications();
        }
    }

    /**
     * NodeCollector gathers the nodes from blockBegin to blockEnd in topological order, and each
     * one is invalidated.
     */
    private void invalidateBlock(Node blockBegin, Node blockEnd) {
        Node[] removedNodes = NodeCollector.getTopologicallyOrderedNodes(blockBegin, blockEnd);
        for (int i = 0; i < removedNodes.length; i++) {
            removedNodes[i].invalidate();
        }
    }

    /**
     * Mirror of append(Node). Node is inserted directly before this node, or before the marker
     * begin that is this node's first predecessor. Node takes over the reference's predecessors in
     * order, each of them gets node in the successor slot the reference held, and the reference
     * keeps node as its only predecessor.
     */
    public void prepend(Node node) {
        Node referenceNode = this;
        if (! this.getPredecessors().isEmpty() &&
                ((Node) this.getPredecessors().firstElement()).isMarkerBegin()) {
            referenceNode = (Node) this.getPredecessors().firstElement();
        }

        Enumeration it = referenceNode.getPredecessors().elements();
        while (it.hasMoreElements()) {
            // Before
            node.getPredecessors().addElement(it.nextElement());
        }

        it = referenceNode.getPredecessors().elements();
        while (it.hasMoreElements()) {
            // Between
            Node predecessor = (Node) it.nextElement();
            int index = predecessor.getSuccessors().indexOf(referenceNode);
            predecessor.getSuccessors().removeElement(referenceNode);
            predecessor.getSuccessors().insertElementAt(node, index);
        }

        referenceNode.getPredecessors().removeAllElements();
        // After
        referenceNode.getPredecessors().addElement(node);
        node.getSuccessors().addElement(referenceNode);
        notifyGraphChangedListners();
    }

    /**
     * When the relink is skipped for the sole node between a split and a join, the whole path
     * disappears instead of leaving a direct begin-to-end edge. isLastInBranch reads the first
     * predecessor and the first successor, so the node must have both. Afterwards the node's lists
     * are empty, it is invalidated, and listeners are notified.
     */
    public void remove() {
        // Remove node by relinking its predecessors with its successors
        // (unless it is the only node between a branch begin and a branch end)
        boolean lastInBranch = this.isLastInBranch();
        if (! lastInBranch) {
            // Link predecessors with successors
            Node[] predecessors = GraphSupport.toNodeArray(getPredecessors());
            Node[] successors = GraphSupport.toNodeArray(getSuccessors());
            for (int i = 0; i < predecessors.length; i++) {
                Node predecessor = predecessors[i];
                // New links go right after this node's own entries, which are removed only later,
                // so they take over its old slots in order. Example: P's successors [this] and S's
                // predecessors [this] become [this, S] and [this, P], and then [S] and [P]. Adding
                // i on the predecessor side keeps several predecessors in their original order.
                int indexInSuccessors = predecessor.getSuccessors().indexOf(this) + 1;
                for (int j = 0; j < successors.length; j++) {
                    Node successor = successors[j];
                    int indexInPredecessors = successor.getPredecessors().indexOf(this) + i + 1;
                    predecessor.getSuccessors().insertElementAt(successor, indexInSuccessors);
                    successor.getPredecessors().insertElementAt(predecessor, indexInPredecessors);
                    indexInSuccessors++;
                }
            }
        }

        // Unlink node from predecessors
        Enumeration it = getPredecessors().elements();
        while (it.hasMoreElements()) {
            Node predecessor = (Node) it.nextElement();
            predecessor.getSuccessors().removeElement(this);
        }
        // Unlink node from successors
        it = getSuccessors().elements();
        while (it.hasMoreElements()) {
            Node successor = (Node) it.nextElement();
            successor.getPredecessors().removeElement(this);
        }

        // Now remove node
        getPredecessors().removeAllElements();
        getSuccessors().removeAllElements();
        invalidate();
        notifyGraphChangedListners();
    }

    /**
     * True when this node sits directly between a branch split and a branch join.
     */
    private boolean isLastInBranch() {
        Node predecessor = getFirstPredecessor();
        Node successor = getFirstSuccessor();
        if (predecessor.isBranchBegin() && successor.isBranchEnd()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the simple class name plus the id, so a VoidNode with id 7 prints as "VoidNode 7".
     */
    public String toString() {
        String name = getClass().getName();
        return new StringBuffer(name.substring(name.lastIndexOf('.') + 1)).append(" ").append(id).toString();
    }

    public abstract boolean accept(INodeVisitor visitor) throws Exception;

    public boolean isMainLoop() {
        return false;
    }

    public boolean isMainLoopEnd() {
        return false;
    }

    public boolean isBranchBeginAcrossLoopTop() {
        return false;
    }

    public boolean isBranchEndAcrossLoopTop() {
        return false;
    }

    public boolean isBranchBeginAcrossLoopBottom() {
        return false;
    }

    public boolean isBranchEndAcrossLoopBottom() {
        return false;
    }


    /**
     * sets the name of an optional state variable where the current state of
     * the action that is assigned to this node is stored.
     */
    public void setActionStateVarName(String sActionStateVarName) {
        this.sActionStateVarName = sActionStateVarName;
    }

    public String getActionStateVarName() {
        return this.sActionStateVarName;
    }


    /**
     * sets the array names of the optional variables containing
     * the time an action is started and the time it has finished starting.
     */
    public void setActiveTimeVarNames(String[] sActiveTimeVarNames) {
        this.sActiveTimeVarNames = sActiveTimeVarNames;
    }

    public String[] getActiveTimeVarNames() {
        return this.sActiveTimeVarNames;
    }


    public void setOriginalColumn(int originalColumn) {
        this.originalColumn = originalColumn;
    }

    public int getOriginalColumn() {
        return this.originalColumn;
    }

    public void setOriginalRow(int originalRow) {
        this.originalRow = originalRow;
    }

    public int getOriginalRow() {
        return this.originalRow;
    }

    public void setPropertyValidationEnabled(boolean propertyValidationEnabled) {
        this.propertyValidationEnabled = propertyValidationEnabled;
    }

    public boolean isPropertyValidationEnabled() {
        return this.propertyValidationEnabled;
    }

    public boolean isValid() {
        if (!isPropertyValidationEnabled()) {
            // Invalidate turned off -> always valid
            return true;
        }
        return this.graph.isValid(this);
    }

    /**
     * Records this node as invalid in the graph, which isValid then consults. Both remove and
     * removeBlock call it for nodes that leave the graph.
     */
    public void invalidate() {
        if (!isPropertyValidationEnabled()) {
            // Invalidate turned off -> ignore invocation
            return;
        }
        this.graph.invalidate(this);
    }
}
