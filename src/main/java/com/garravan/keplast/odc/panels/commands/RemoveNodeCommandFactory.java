/*
 * Builds the command that deletes one node from a graph. A node forming a group body is handed to
 * the block removal factory. Otherwise steps are gathered in order: clear start conditions to and
 * from the node, then clear check positions to and from it, then move markers out of a parallel
 * branch that would be left with only markers. Last, a removal form is chosen from the surrounding
 * branch and loop structure. Preparatory steps go into the base class's shared compound command,
 * and the removal is appended as its last step.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.traversal.ForwardEnumeration;

import java.util.Vector;

public class RemoveNodeCommandFactory  extends RemoveCommandFactory {
    public static ICommand create(Node node) {
        // Check Group
        Block group = GraphPropertyTester.getGroupForBody(node, node);
        if (group != null) {
            return RemoveBlockCommandFactory.createRemoveCommand(node, node);
        }
        else {
            // A fresh factory per call, so the lazily built compound command starts empty each
            // time.
            return new RemoveNodeCommandFactory(node.getGraph()).createCommand(node);
        }
    }
    
    private RemoveNodeCommandFactory(Graph graph) {
        super(graph);
    }
    
    private ICommand createCommand(Node node) {
        // Handle startconditions
        // -----------------------
        if (isStartConditionTarget(node))
            removeStartConditionsToTarget(node);
        
        if (node.getStartCondition() != null)
            removeStartCondition(node);
        
        // Handle checkpositions
        // -----------------------
        if (isCheckPositionTarget(node))
            removeCheckPositionsToTarget(node);
    
        // A non-null set means the node has its own check positions, which are cleared by setting
        // null.
        if (node.getCheckPositions() != null)
            removeCheckPosition(node);
        
        // Handle movemarkers in parallel branch
        // --------------------------------------
        Node firstInBranch = getFirstInBranch(node);
        // If firstInBranch is null, branch is null too; isEmptyBranch then returns false and no
        // markers move.
        BranchBegin branch = getBranchBeginForPredecessor(firstInBranch);
        boolean emptyBranchFlag = isEmptyBranch(branch, firstInBranch, node);
        
        // Markers move only when every node from the branch start to its end, besides this node,
        // is a marker.
        if (emptyBranchFlag) {
            moveMarkersBeforeBranch(node, branch, firstInBranch);
        }

        // Remove node
        // ------------
        if (command == null)
            return getRemoveCommand(node, branch, emptyBranchFlag);
      
        // With no preparatory steps the removal command is returned bare; otherwise it is added as
        // the last step of the compound command.
        command.addCommand(getRemoveCommand(node, branch, emptyBranchFlag));
        return command;
    }

    /**
     * Returns <code>true</code> if the node is target of a startcondition
     */
    private boolean isStartConditionTarget(Node target) {
        // A non-null vector means at least one node refers to the target through its start
        // condition.
        Graph graph = target.getGraph();
        
        if (graph.getStartConditions(target) != null)
            return true;
        else
            return false;
    }

    private void removeStartConditionsToTarget(Node target) {
        Graph graph = target.getGraph();
        // Each referring node has its whole start condition cleared to null, not just the part
        // naming the target.
        Vector startConditions = graph.getStartConditions(target);
        for (int i = 0; i < startConditions.size(); i++) {
            Node source = (Node) startConditions.elementAt(i);
            getCommand().addCommand(new SetStartConditionCommand(source, null));
        }
    }

    private void removeStartCondition(Node node) {
        getCommand().addCommand(new SetStartConditionCommand(node, null));
    }
    
    /**
     * Returns <code>true</code> if the node is a checkposition target
     */
    private boolean isCheckPositionTarget(Node target) {
        Graph graph = target.getGraph();
 
        if (graph.getCheckPositions(target) != null)
            return true;
        else
            return false;
    }

    /**
     * Removes the node from the checkpositions of all nodes referring to it
     */
    private void removeCheckPositionsToTarget(Node target) {
        CompoundCommand cmd = getCommand();
        Graph graph = target.getGraph();
        Vector checkPositions = graph.getCheckPositions(target);
        for (int i = 0; i < checkPositions.size(); i++) {
            Node source = (Node) checkPositions.elementAt(i);
            // A clone is edited because SetCheckPositionCommand keeps the node's current set by
            // reference as its undo value, and editing that set would change what undo restores.
            CheckPositionSet setOriginalClone = (CheckPositionSet) source.getCheckPositions().clone();
            
            if (setOriginalClone.contains(target)) {
                setOriginalClone.remove(target);
                // An emptied set becomes null. For example, a source whose set held only the
                // target ends up with no set rather than an empty one.
                if (setOriginalClone.size() == 0)
                    setOriginalClone = null;
            }

            cmd.addCommand(new SetCheckPositionCommand(source, setOriginalClone));
        }
    }

    private void removeCheckPosition(Node node) {
        CheckPositionSet set = null;
        getCommand().addCommand(new SetCheckPositionCommand(node, set));
    }
    
    /**
     * Walks forward from first and returns true on reaching the branch end, or on running out,
     * having met only markers and nodeToRemove; any other node gives false. For example, [marker,
     * node, marker, end] gives true, while [node, X, end] gives false.
     */
    private boolean isEmptyBranch(BranchBegin branch, Node first, Node nodeToRemove) {
        if (branch == null)
            return false;
        BranchEnd end = branch.getBranchEnd();
        
        final ForwardEnumeration it = new ForwardEnumeration(first);
        while (it.hasMoreElements()) {
            Node current = it.nextNode();
            if (current == end)
                return true;
            else if (current != nodeToRemove && !current.isMarker()) 
                return false;
        }
        return true;
    }
    
    private ICommand getRemoveCommand(Node node, BranchBegin branch, boolean emptyBranchFlag) {
        if (emptyBranchFlag) {
            // A branch tied to a loop top, or branch index 0 of one tied to a loop bottom, keeps a
            // void node in place of the removed one.
            if (branch.isBranchBeginAcrossLoopTop())
                return replaceWithVoidNode(node);
            else if (branch.isBranchBeginAcrossLoopBottom()) {
                int branchIndex = GraphSupport.getBranchIndex(branch, node);
                if (branchIndex == 0) 
                    return replaceWithVoidNode(node);
            }
        }
        // When at most one path would remain, loops and conditions keep a void node. A plain
        // parallel structure is dissolved, and one across a loop bottom also dissolves its
        // matching structure at the loop top.
        if (isLastButOneInBranch(branch, emptyBranchFlag)) {
            if (branch.isLoopBegin() || branch.isConditionBegin()) {
                // Remove between loop-top and first node
                // Remove between condition-top and this node
                return replaceWithVoidNode(node);
            }
            else {
                if (branch.isBranchBeginAcrossLoopBottom()) {
                    return removeTopAndBottomParallelStructure(branch, node);
                }
                else {
                    return new RemoveParallelNodeCommand(branch, node);
                }
            }
        }
        if (emptyBranchFlag) {
            // In a wider structure across a loop bottom, a non-first emptied branch is removed
            // together with the node at the same index under the matching loop-top branch begin.
            if (branch.isBranchBeginAcrossLoopBottom()) {
                int branchIndex = GraphSupport.getBranchIndex(branch, node);
                if (branchIndex > 0)
                    return removeTopAndBottomBranch(branch, node);
            }
        }
        // Every other case just cuts the node out.
        return new RawRemoveBlockCommand(node, node);
    }

    /**
     * The void node is appended after the node before the node is removed, so it takes the node's
     * place in the chain.
     */
    private ICommand replaceWithVoidNode(Node node) {
        CompoundCommand command = new GraphCompoundCommand(node.getGraph());
        Node voidNode = node.getNodeFactory().createVoidNode();
        command.addCommand(new AppendNodeCommand(node, voidNode));
        command.addCommand(new RawRemoveBlockCommand(node, node));
        return command;
    }

    private ICommand removeTopAndBottomParallelStructure(BranchBegin branch, Node node) {
        GraphCompoundCommand command = new GraphCompoundCommand(node.getGraph());

        // RemoveParallelNodeCommand throws IllegalArgumentException here if the begin has more
        // than one predecessor or the end more than one successor.
        command.addCommand(new RemoveParallelNodeCommand(branch, node));

        // The index and top node are read while this command is built, and the same index picks
        // the counterpart under the loop-top branch begin.
        int branchIndex = GraphSupport.getBranchIndex(branch, node);
        BranchBegin topBranch = branch.getBranchBeginAcrossLoopTop();
        Node nodeAtTop = topBranch.getSuccessorAt(branchIndex);
        command.addCommand(new RemoveParallelNodeCommand(topBranch, nodeAtTop));

        // Void nodes are looked for at the first successors as they stand when this command is
        // built; each one found gets its own RemoveNodeCommand, which chooses its removal form
        // when it executes.
        if (branch.getFirstSuccessor().isVoidNode()) 
            command.addCommand(new RemoveNodeCommand(branch.getFirstSuccessor()));
        if (topBranch.getFirstSuccessor().isVoidNode()) 
            command.addCommand(new RemoveNodeCommand(topBranch.getFirstSuccessor()));
        return command;
    }

    private ICommand removeTopAndBottomBranch(BranchBegin branch, Node node) {
        GraphCompoundCommand command = new GraphCompoundCommand(node.getGraph());

        command.addCommand(new RawRemoveBlockCommand(node, node));

        // The same branch index selects the counterpart node under the loop-top begin, so both
        // branches go together.
        int branchIndex = GraphSupport.getBranchIndex(branch, node);
        BranchBegin topBranch = branch.getBranchBeginAcrossLoopTop();
        Node nodeAtTop = topBranch.getSuccessorAt(branchIndex);
        command.addCommand(new RawRemoveBlockCommand(nodeAtTop, nodeAtTop));

        return command;
    }
}
