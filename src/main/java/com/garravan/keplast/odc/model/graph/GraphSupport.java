package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.graph.traversal.BackwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.DominatorEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.VisiblePredecessorEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.VisibleSuccessorEnumeration;
import com.garravan.keplast.odc.utils.Set;

import java.util.Enumeration;
import java.util.Vector;

/**
 * GraphSupport provides static methods supporting choreography graph
 * manipulation.
 * 
 */
public class GraphSupport {

    /**
     * Copies the vector's elements in order, so the array has exactly vector.size() entries; every
     * element must be a Node or copyInto throws ArrayStoreException.
     */
    public static Node[] toNodeArray(Vector vector) {
        Node[] array = new Node[vector.size()];
        vector.copyInto(array);
        return array;
    }

    /**
     * Creates a node array representing same elements as the given set.
     * 
     * @param set
     *            the set of nodes
     * @return the corresponding array
     */
    public static Node[] toNodeArray(Set set) {
        // The array order follows the set's enumeration order, not the order nodes were added.
        Node[] result = new Node[set.size()];
        int i = 0;
        for (Enumeration it = set.elements(); it.hasMoreElements();) {
            result[i++] = (Node) it.nextElement();
        }
        return result;
    }

    /**
     * Gets the closest preceding BranchBegin starting from the given node.
     * 
     * @param node
     *            the start node
     * @return the closest preceding BranchBegin or null if none is found
     */
    public static BranchBegin findBranchBegin(Node node) {
        // Walks dominators of the node (the flag passed is true) and stops at the first
        // BranchBegin met, which is the nearest enclosing one, whatever its kind.
        for (DominatorEnumeration it = new DominatorEnumeration(node, true); it.hasMoreElements();) {
            Node predecessor = it.nextNode();
            if (predecessor instanceof BranchBegin) {
                return (BranchBegin) predecessor;
            }
        }
        return null;
    }

    /**
     * Gets the closest preceding parallel block BranchBegin starting from the
     * given node.
     * 
     * @param node
     *            the start node
     * @return the closest preceding BranchBegin or null if none is found
     */
    public static BranchBegin findParallelBlockBegin(Node node) {
        // Same walk as findBranchBegin, but only a parallel block begin matches; the cast relies
        // on such a node being a BranchBegin.
        for (DominatorEnumeration it = new DominatorEnumeration(node, true); it.hasMoreElements();) {
            Node predecessor = it.nextNode();
            if (predecessor.isParallelBlockBegin()) {
                return (BranchBegin) predecessor;
            }
        }
        return null;
    }

    /**
     * Gets the outermost preceding parallel block BranchBegin starting from the
     * given node.
     * 
     * @param node
     *            the start node
     * @return the outermost preceding BranchBegin or null if none is found
     */
    public static BranchBegin findOutermostParallelBlockBegin(Node node) {
        // Repeats the search from each hit, so with parallel blocks nested three deep the third
        // and outermost begin is returned; null when the node is inside none.
        BranchBegin outermost = null;
        BranchBegin next = findParallelBlockBegin(node);
        while (next != null) {
            outermost = next;
            next = findParallelBlockBegin(outermost);
        }
        return outermost;
    }

    /**
     * Gets the closest preceding main loop BranchBegin starting from the given
     * node.
     * 
     * @param node
     *            the start node
     * @return the closest preceding BranchBegin or null if none is found
     */
    public static BranchBegin findMainLoop(Node node) {
        // Uses a plain backward walk rather than dominators, so the first main loop begin reached
        // on any backward path wins.
        for (BackwardEnumeration it = new BackwardEnumeration(node); it.hasMoreElements();) {
            Node predecessor = it.nextNode();
            if (predecessor.isMainLoop()) {
                return (BranchBegin) predecessor;
            }
        }
        return null;
    }

    /**
     * Result index i holds the begin of blocks[i]; an empty input gives an empty array.
     */
    public static Node[] toBeginNodeArray(Block[] blocks) {
        Node[] nodes = new Node[blocks.length];
        for (int i = 0; i < blocks.length; i++) {
            nodes[i] = blocks[i].getBegin();
        }
        return nodes;
    }

    /**
     * Result index i holds the end of blocks[i], matching toBeginNodeArray.
     */
    public static Node[] toEndNodeArray(Block[] blocks) {
        Node[] nodes = new Node[blocks.length];
        for (int i = 0; i < blocks.length; i++) {
            nodes[i] = blocks[i].getEnd();
        }
        return nodes;
    }

    /**
     * Gets a block defined by the given nodes.
     * 
     * @param first
     *            a block node
     * @param second
     *            another block node
     * @return the block defined by the given two nodes in correct ordering or
     *         null if BranchBegin is not the same on both block nodes, neither
     *         node dominates the other or the nodes do not form a regular block
     */
    public static Block getBlock(Node first, Node second) {
        // Both nodes must lie on the same branch level before their order is tested.
        if (!GraphPropertyTester.haveSameBranchBegin(first, second)) {
            return null;
        }
        Node begin;
        Node end;
        // Whichever node dominates the other becomes the begin, so the arguments may be passed in
        // either order.
        if (GraphPropertyTester.dominates(first, second)) {
            begin = first;
            end = second;
        } else if (GraphPropertyTester.dominates(second, first)) {
            begin = second;
            end = first;
        } else {
            return null;
        }
        // Ordering alone is not enough; the span between begin and end must also form a regular
        // block.
        if (!GraphPropertyTester.isRegularBlock(begin, end)) {
            return null;
        }
        return new Block(begin, end);
    }

    /**
     * Walks back along first predecessors only, skipping markers, and returns the parallel begin
     * directly above the node; any other node type or a node without predecessors stops the walk
     * with null.
     */
    public static BranchBegin getParallelBlockBegin(Node node) {
        while (true) {
            if (node.getPredecessors().size() <= 0) {
                return null;
            }
            node = node.getFirstPredecessor();
            if (node.isParallelBlockBegin()) {
                return (BranchBegin) node;
            }
            if (!node.isMarker()) {
                return null;
            }
        }
    }

    /**
     * Mirror of getParallelBlockBegin along first successors, skipping markers, looking for a
     * parallel block end.
     */
    public static BranchEnd getParallelBlockEnd(Node node) {
        while (true) {
            if (node.getSuccessors().size() <= 0) {
                return null;
            }
            node = node.getFirstSuccessor();
            if (node.isParallelBlockEnd()) {
                return (BranchEnd) node;
            }
            if (!node.isMarker()) {
                return null;
            }
        }
    }

    /**
     * Includes structures so that the entire structure is included for each
     * begin node of a BranchBegin - BranchEnd or GroupBegin - GroupEnd
     * structure.
     * 
     * @param nodes
     *            the array of nodes
     * @return a filtered array of nodes with additional nodes denoting
     *         structure ends if necessary
     */
    public static Node[] includeStructures(Node[] nodes) {
        // A Set is used so an end node already present in the input is not added twice.
        Set newNodes = new Set();
        boolean extended = false;
        for (int i = 0; i < nodes.length; i++) {
            Node node = nodes[i];
            newNodes.add(node);
            // Parallel branch begins are not expanded here; only loop and condition begins get
            // their BranchEnd added.
            if (node.isLoopBegin() || node.isConditionBegin()) {
                BranchBegin branchBegin = (BranchBegin) node;
                newNodes.add(branchBegin.getBranchEnd());
                extended = true;
            } else if (node.isGroupBegin()) {
                GroupBegin groupBegin = (GroupBegin) node;
                newNodes.add(groupBegin.getGroupEnd());
                extended = true;
            }
        }
        // The input array is returned unchanged when nothing was added, so duplicates in it are
        // kept in that case.
        return extended ? toNodeArray(newNodes) : nodes;
    }

    /**
     * Filters the given array of nodes for nodes that are on top within the
     * given closure of nodes. The method returns the nodes that have no
     * visible predecessor within nodesInClosure.
     * 
     * @param nodes
     *            an arry of nodes
     * @param nodesInClosure
     *            a Set of nodes defining the closure. The Set is expected to
     *            provide fast search operations on its elements
     * @return a filtered subset of nodes
     */
    public static Node[] getNodesOnTop(Node[] nodes, Set nodesInClosure) {
        // Keeps the input order of nodes that pass the test.
        Vector result = new Vector(nodes.length);
        for (int i = 0; i < nodes.length; i++) {
            Node node = nodes[i];
            if (isOnTop(node, nodesInClosure)) {
                result.addElement(node);
            }
        }
        return toNodeArray(result);
    }

    /*
     * The node is considered to be on top if none of its visible predecessor
     * nodes is inside the closure.
     */
    private static boolean isOnTop(Node node, Set nodesInClosure) {
        // Only visible predecessors are checked, so a hidden node from the closure sitting
        // directly above does not stop a node from counting as on top.
        for (VisiblePredecessorEnumeration backwardIt = new VisiblePredecessorEnumeration(node); backwardIt
                .hasMoreElements();) {
            Node backward = backwardIt.nextNode();
            if (nodesInClosure.contains(backward)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Filters the given array of nodes for nodes that are on bottom within the
     * given closure of nodes. The method returns the nodes that have no
     * visible successor within nodesInClosure.
     * 
     * @param nodes
     *            an arry of nodes
     * @param nodesInClosure
     *            a Set of nodes defining the closure. The Set is expected to
     *            provide fast search operations on its elements
     * @return a filtered subset of nodes
     */
    public static Node[] getNodesOnBottom(Node[] nodes, Set nodesInClosure) {
        // Keeps the input order of nodes that pass the test.
        Vector result = new Vector(nodes.length);
        for (int i = 0; i < nodes.length; i++) {
            Node node = nodes[i];
            if (isOnBottom(node, nodesInClosure)) {
                result.addElement(node);
            }
        }
        return toNodeArray(result);
    }

    /*
     * The node is considered to be on bottom if none of its visible successor
     * nodes is inside the closure.
     */
    private static boolean isOnBottom(Node node, Set nodesInClosure) {
        // Only visible successors are checked, the mirror of isOnTop.
        for (VisibleSuccessorEnumeration forwardIt = new VisibleSuccessorEnumeration(node); forwardIt
                .hasMoreElements();) {
            Node forward = forwardIt.nextNode();
            if (nodesInClosure.contains(forward)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the branch index of the given node according to the given branch
     * begin node.
     * 
     * @param branchBegin
     *            the BranchBegin
     * @param node
     *            a node on one of BranchBegin's branches or on a branch of an
     *            inner ConditionBegin. BranchEnd is not allowed.
     * @return the branch index
     */
    public static int getBranchIndex(BranchBegin branchBegin, Node node) {
        // A node directly following branchBegin is already the branch head and needs no walk.
        Node nodeOnBranch = node;
        if (node.getFirstPredecessor() != branchBegin) {
            // walk backwards to the node directly following branchBegin
            for (BackwardEnumeration it = new BackwardEnumeration(node); it.hasMoreElements();) {
                Node predecessor = it.nextNode();
                nodeOnBranch = predecessor;
                // The last node visited before the break is the successor of branchBegin that
                // opens the branch containing node.
                if (predecessor.getFirstPredecessor() == branchBegin) {
                    break;
                }
            }
        }
        // Returns -1 if the walk never reaches a direct successor of branchBegin.
        return branchBegin.getSuccessors().indexOf(nodeOnBranch);
    }

    public static String toString(Node[] nodes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < nodes.length; i++) {
            if (i > 0) {
                result.append(", ");
            }
            result.append(nodes[i]);
        }
        return result.toString();
    }
}
