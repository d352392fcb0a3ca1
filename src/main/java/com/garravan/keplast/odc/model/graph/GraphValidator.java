/*
 * Checks the structure of a node graph by visiting every node reached from the root breadth-first.
 * The public validate(Node) resets the shared flags, requires the root to be a Sequence, runs the
 * traversal and then requires that a SequenceEnd was seen. Each visit method applies rules for its
 * node kind on predecessor and successor counts and on back-links, reporting through the protected
 * validate helper. Once a check fails, visits return false, which the visitor contract treats as
 * not continuing. Callers read isValid and getMessage afterwards.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.graph.traversal.ForwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.NodeTraverser;

import java.util.Vector;

/**
 * This class validates graphs.
 * 
 */
public class GraphValidator extends NodeVisitor {
    /**
     * Stays true until the first failed check; also the value every visit returns.
     */
    private boolean valid;
    /**
     * Text of the first failure only, prefixed with the failing node's id; null while valid.
     */
    private String message;
    /**
     * Set by the first Sequence visit so that a second Sequence fails the uniqueness check.
     */
    private boolean hasSequence;
    private boolean hasSequenceEnd;

    /**
     * Validate the condition and if invalid generate a message containing the
     * node id and the given message.
     * 
     * @param node
     *            the current node
     * @param validCondition
     *            the validity of that node
     * @param message
     *            the error message if the condition is invalid
     */
    protected void validate(Node node, boolean validCondition, String message) {
        // Keeps only the first error: once invalid, later failures leave message unchanged.
        if (!this.valid) {
            return;
        } else if (validCondition)
            return;
        this.message = new StringBuffer("Node ").append(node.getId()).append(": ").append(
                message).toString();
        this.valid = false;
    }

    public boolean visit(Sequence node) throws Exception {
        validate(node, !this.hasSequence, "Expected only one Sequence node!");
        this.hasSequence = true;
        validate(node, node.getPredecessors().size() == 0,
                "Sequence must not have any predecessor nodes!");
        return this.valid;
    }

    public boolean visit(SequenceEnd node) throws Exception {
        validate(node, !this.hasSequenceEnd, "Expected only one SequenceEnd node!");
        this.hasSequenceEnd = true;
        validate(node, node.getSuccessors().size() == 0,
                "SequenceEnd must not have any successor nodes!");
        return this.valid;
    }

    public boolean visit(BranchBegin node) throws Exception {
        validate(node, node.getPredecessors().size() == 1,
                "BranchBegin must have one predecessor!");
        // A main loop is exempt from the two-successor minimum; every other BranchBegin needs two
        // or more branches.
        if (!node.isMainLoop())
            validate(node, node.getSuccessors().size() >= 2,
                    "BranchBegin must have at least two successors!");
        validate(node, validCounterLinks(node, node.getSuccessors(), true),
                "BranchBegin successors must have BranchBegin as their predecessor!");
        // Each branch of this begin must reach its BranchEnd at the matching predecessor position.
        for (int i = 0; i < node.getSuccessors().size(); i++) {
            validateBranchIndex(node, i);
        }
        return valid;
    }

    public boolean visit(BranchEnd node) throws Exception {
        validate(node, node.getSuccessors().size() == 1, "BranchEnd must have one successor!");
        if (!node.isMainLoopEnd())
            validate(node, node.getPredecessors().size() >= 2,
                    "BranchEnd must have at least two predecessors!");
        validate(node, validCounterLinks(node, node.getPredecessors(), false),
                "BranchEnd predecessors must have BranchEnd as their successor!");
        return valid;
    }

    /**
     * With forward true, each node in the vector must have exactly one predecessor, and it must be
     * node; with false, the same holds for successors. Example: successors X and Y of B pass only
     * if X and Y each list just B as predecessor.
     */
    private boolean validCounterLinks(Node node, Vector iteratingVector, boolean forward) {
        for (int i = 0; i < iteratingVector.size(); i++) {
            Node nextNode = (Node) iteratingVector.elementAt(i);
            Vector possibleLoopPartners;
            if (forward) {
                possibleLoopPartners = nextNode.getPredecessors();
            } else {
                possibleLoopPartners = nextNode.getSuccessors();
            }
            if (possibleLoopPartners.size() != 1) {
                return false;
            }
            if (node != possibleLoopPartners.elementAt(0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks forward from the branch's first node, remembering the node before each step. When the
     * BranchEnd is reached, that remembered node must sit at branchIndex in the end's predecessor
     * list. Example: branch #1 runs X, Y, E, so Y must be E's predecessor #1; indexOf gives -1 if
     * Y is absent, which also fails.
     */
    private void validateBranchIndex(BranchBegin node, int branchIndex) {
        Node previousNode = (Node) node.getSuccessors().elementAt(branchIndex);
        Node branchEnd = node.getBranchEnd();
        ForwardEnumeration forwardIt = new ForwardEnumeration(previousNode);
        while (forwardIt.hasMoreElements()) {
            Node currentNode = forwardIt.nextNode();
            if (currentNode == branchEnd) {
                int branchEndIndex = currentNode.getPredecessors().indexOf(previousNode);
                validate(node, branchEndIndex == branchIndex, new StringBuffer("The branch #")
                        .append(branchIndex).append(" of BranchBegin ").append(node.getId())
                        .append(
                                " should be at the same backward branch of BranchEnd ").append(
                                branchEnd.getId()).append(" but is at backward branch #")
                        .append(branchEndIndex).toString());
                return;
            }
            previousNode = currentNode;
        }
        // Reached only when the walk runs out without meeting the BranchEnd.
        validate(node, false, new StringBuffer("The BranchEnd ").append(branchEnd.getId()).append(
                " is not reachable from BranchBegin ").append(node.getId())
                .append(" branch #").append(branchIndex).append("!").toString());
    }

    /**
     * Duration, event, marker, wait, movement, shake, combined, move-and-duration and void nodes
     * all share the single-predecessor, single-successor rule.
     */
    public boolean visit(DurationNode node) throws Exception {
        validateSimpleNode(node);
        return valid;
    }

    public boolean visit(EventNode node) throws Exception {
        validateSimpleNode(node);
        return valid;
    }

    public boolean visit(MarkerBegin node) throws Exception {
        validateSimpleNode(node);
        return valid;
    }

    public boolean visit(MarkerEnd node) throws Exception {
        validateSimpleNode(node);
        return valid;
    }

    public boolean visit(StartWaitStopNode node) throws Exception {
        validateSimpleNode(node);
        return valid;
    }

    public boolean visit(MovementNode node) throws Exception {
        validateSimpleNode(node);
        return valid;
    }

    public boolean visit(ShakeNode node) throws Exception {
        validateSimpleNode(node);
        return valid;
    }

    public boolean visit(CombinedPlastNode node) throws Exception {
        validateSimpleNode(node);
        return valid;
    }

    public boolean visit(MoveAndDurationNode node) throws Exception {
        validateSimpleNode(node);
        return valid;
    }

    public boolean visit(VoidNode node) throws Exception {
        validateSimpleNode(node);
        return valid;
    }

    private void validateSimpleNode(Node simpleNode) {
        validatePredecessors(simpleNode);
        validateSuccessors(simpleNode);
    }

    private void validatePredecessors(Node simpleNode) {
        Vector predecessors = simpleNode.getPredecessors();
        validate(simpleNode, predecessors.size() == 1, "Node must have a single predecessor!");
        validate(simpleNode, validCounterLink(simpleNode, simpleNode.getSinglePredecessor(), false),
                "Node predecessor must have this Node as successor!");
    }

    private void validateSuccessors(Node simpleNode) {
        Vector successors = simpleNode.getSuccessors();
        validate(simpleNode, successors.size() == 1, "Node must have a single successor!");
        // The size test short-circuits, so the back-link is checked only when exactly one
        // successor exists.
        validate(simpleNode, successors.size() != 1
                || validCounterLink(simpleNode, simpleNode.getSingleSuccessor(), true),
                "Node successor must have this Node as predecessor!");
    }

    private boolean validCounterLink(Node simpleNode, Node nextNode, boolean forward) {
        // Links into a BranchEnd or out of a BranchBegin pass here; those nodes have several
        // neighbours, and their own visits check the back-links with validCounterLinks.
        if (forward && nextNode instanceof BranchEnd) {
            return true;
        } else if (!forward && nextNode instanceof BranchBegin) {
            return true;
        }
        Vector possibleLoopPartners;
        if (forward) {
            possibleLoopPartners = nextNode.getPredecessors();
        } else {
            possibleLoopPartners = nextNode.getSuccessors();
        }
        // Otherwise the neighbour must link back to exactly one node, and that node must be
        // simpleNode.
        if (possibleLoopPartners.size() != 1) {
            return false;
        }
        if (simpleNode == possibleLoopPartners.elementAt(0)) {
            return true;
        }
        return false;
    }

    /**
     * Resets state, including the Sequence and SequenceEnd flags, before each run.
     */
    public void validate(Node root) throws Exception {
        this.valid = true;
        this.message = null;
        this.hasSequence = false;
        this.hasSequenceEnd = false;
        // The traversal still runs if this fails, but visits then return false.
        validate(root, (root instanceof Sequence), "Root node must be a Sequence node!");
        NodeTraverser.traverseBreadthFirst(root, this);
        // Checked after the traversal, because hasSequenceEnd is set only when a SequenceEnd is
        // actually visited.
        validate(root, this.hasSequenceEnd, "Missing SequenceEnd node!");
    }

    public boolean isValid() {
        return this.valid;
    }

    public String getMessage() {
        return this.message;
    }
}
