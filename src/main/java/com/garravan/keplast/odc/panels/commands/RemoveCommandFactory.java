/*
 * Builds removal commands on a graph and collects their steps lazily into one shared compound
 * command. Subclasses use the helpers in a fixed order. They first find the first node of the
 * branch that holds a node and the branch begin just before it. Then they check whether the branch
 * would be left with only markers, and if so moveMarkersBeforeBranch adds steps that lift those
 * markers out ahead of the branch.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.traversal.DominatorEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.ForwardEnumeration;

public abstract class RemoveCommandFactory {
        
    private Graph                  graph;
    /**
     * Stays null until getCommand first runs, so a subclass can test it to see whether any
     * preparatory step was added.
     */
    protected CompoundCommand command;

    public RemoveCommandFactory(Graph graph) {
        this.graph = graph;
    }
    
    /**
     * Returns the compound command.
     */
    protected CompoundCommand getCommand() {
        // Created on first use against the graph given to the constructor, so a factory that adds
        // no steps never builds a compound wrapper.
        if (command == null)
            command = new GraphCompoundCommand(graph);
        return command;
    }

    /**
     * Each marker between firstInBranch and the branch end, except node, is cut out and appended
     * after the running predecessor, which then becomes that marker. For markers A then B, A
     * follows the predecessor and B follows A, so their order is kept.
     */
    protected void moveMarkersBeforeBranch(Node node, BranchBegin branch, Node firstInBranch) {
        Node predecessor = branch.getFirstPredecessor();
        // Nested branch begins are skipped so the markers land before the outermost chained branch
        // begin.
        while (predecessor instanceof BranchBegin)
            predecessor = predecessor.getFirstPredecessor();
        
        final BranchEnd end = branch.getBranchEnd();
        ForwardEnumeration it = new ForwardEnumeration(firstInBranch);
        while (it.hasMoreElements()) {
            Node current = it.nextNode();
            // Stops at the branch end so nodes past the branch are left alone.
            if (current == end)
                break;
            if (current == node)
                continue;
        
            if (current.isMarker()) {
                CompoundCommand cmd = getCommand();
                cmd.addCommand(new RawRemoveBlockCommand(current, current));
                cmd.addCommand( new AppendNodeCommand(predecessor, current));
                predecessor = current;
            }
        }
    }

    protected Node getFirstInBranch(Node node) {
        Node first = node;
        Node current;
        
        // Returns the last node visited before the first BranchBegin met, or null if none is met.
        // If the very first visited node is a BranchBegin, node itself is returned.
        DominatorEnumeration it = new DominatorEnumeration(node, true);
        while (it.hasMoreElements()) {
            current = it.nextNode();
            if (current instanceof BranchBegin)
                return first;
            first = current;
        }
        return null;
    }

    protected BranchBegin getBranchBeginForPredecessor(Node node) {
        if (node == null)
            return null;
        Node pred = node.getFirstPredecessor();
        if (pred instanceof BranchBegin) {
            return (BranchBegin) pred;
        } else
            return null;
    }

    /**
     * True only when the branch is flagged as becoming empty and its begin has at most two
     * successors, so at most one other path would remain.
     */
    protected boolean isLastButOneInBranch(BranchBegin branch, boolean emptyBranchFlag) {
        if (branch == null || !emptyBranchFlag)
            return false;
        int size = branch.getSuccessors().size();
        if (size <= 2)
            return true;
        else
            return false;
    }
}
