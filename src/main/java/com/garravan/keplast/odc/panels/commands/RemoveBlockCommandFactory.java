/*
 * Builds the compound command that removes a block from a graph. The public entry point widens a
 * group body to its whole group, then a fresh factory bound to the block's graph queues, in order:
 * clearing start conditions and check positions that link removed nodes to nodes outside the
 * closure, moving marker nodes out in front of the removed range, void-node fillers where a path
 * must keep a node, the raw removal, the paired path or branch of a loop's top branch, and removal
 * of an emptied branch. Every step is planned from the graph as it is when the factory runs.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.CheckPositionSetEnumeration;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.graph.traversal.ForwardEnumeration;
import com.garravan.keplast.odc.model.graph.traversal.NodeCollector;
import com.garravan.keplast.odc.utils.Set;

import java.util.HashMap;
import java.util.Vector;

/**
 * Factory for making commands for block removal.
 */
public class RemoveBlockCommandFactory extends RemoveCommandFactory {
    /**
     * Private, so instances come only from the static entry points, one per removal.
     */
    private RemoveBlockCommandFactory(Graph graph) {
        super(graph);
    }

    public static ICommand createRemoveCommand(Node begin, Node end) {
        // An empty closure means every start-condition and check-position link touching the
        // removed nodes counts as outside and is cleared.
        Set closure = new Set();
        // When begin..end is exactly a group body, the whole group including its begin and end is
        // removed, and the result is passed through SetChildActionUsed.append with the group begin
        // and false.
        Block group = GraphPropertyTester.getGroupForBody(begin, end);
        if (group != null) {
            ICommand command = createRemoveCommand(group.getBegin(), group.getEnd(), closure);
            return SetChildActionUsed.append(command, group.getBegin(), false);
        }
        return createRemoveCommand(begin, end, closure);
    }

    /**
     * Unlike createRemoveCommand, no group widening is done, and the caller's closure lists nodes
     * whose links to the block are kept.
     */
    public static ICommand createForMove(Node begin, Node end, Set closure) {
        return createRemoveCommand(begin, end, closure);
    }

    private static ICommand createRemoveCommand(Node begin, Node end, Set closure) {
        return new RemoveBlockCommandFactory(begin.getGraph()).createCommand(begin, end, closure);
    }

    private ICommand createCommand(Node begin, Node end, Set closure) {
        // Nodes from begin to end in topological order; markers are later re-chained in this
        // order.
        Node[] nodes = getNodes(begin, end);
        removeStartConditionsOutsideClosure(nodes, closure);
        removeCheckPositionsOutsideClosure(nodes, closure);

        Node firstInBranch = getFirstInBranch(begin);
        BranchBegin branch = getBranchBeginForPredecessor(firstInBranch);
        boolean isEmptyBranch = isEmptyBranch(branch, firstInBranch, begin, end);
        // If only markers would remain in the branch path, markers of the whole path move in front
        // of the branch, since the branch itself may go; otherwise only markers inside the block
        // move, after the block's predecessor.
        if (isEmptyBranch) {
            Node lastInBranch = getLastInBranch(firstInBranch, branch);
            moveMarkersAfter(branch.getFirstPredecessor(), getNodes(firstInBranch, lastInBranch));
        } else {
            moveMarkersAfter(begin.getFirstPredecessor(), nodes);
        }

        return removeBlock(begin, end, branch, isEmptyBranch);
    }

    private Node[] getNodes(Node begin, Node end) {
        return NodeCollector.getTopologicallyOrderedNodes(begin, end);
    }
    /**
     * Clears links crossing the block boundary in both directions: a removed node's own start
     * condition when its target is outside the closure, and the start condition of each outside
     * source the graph lists for that node.
     */
    private void removeStartConditionsOutsideClosure(Node[] nodes, Set closure) {
        for (int i = 0; i < nodes.length; ++i) {
            Node node = nodes[i];
            StartCondition startCondition = node.getStartCondition();
            if (startCondition != null) {
                if (!closure.contains(startCondition.getNode())) {
                    getCommand().addCommand(new SetStartConditionCommand(node, null));
                }
            }

            Vector startConditions = node.getGraph().getStartConditions(node);
            if (startConditions != null) {
                for (int j = 0; j < startConditions.size(); ++j) {
                    Node source = (Node) startConditions.elementAt(j);
                    if (!closure.contains(source)) {
                        getCommand().addCommand(new SetStartConditionCommand(source, null));
                    }
                }
            }
        }
    }
    /**
     * Handled like start conditions but per entry: a removed node keeps only targets inside the
     * closure, or null when none remain, and each outside source loses the removed node from its
     * set.
     */
    private void removeCheckPositionsOutsideClosure(Node[] nodes, Set closure) {
        // Holds the set already planned for each outside source, so later commands build on
        // earlier ones instead of the graph's unchanged set. Example: source S targets removed A
        // and B; the first command sets S to {B}, the second starts from {B} and sets null.
        HashMap pendingSets = new HashMap();
        for (int i = 0; i < nodes.length; ++i) {
            Node node = nodes[i];
            CheckPositionSet checkPositionset = node.getCheckPositions();
            if (checkPositionset != null) {
                CheckPositionSetEnumeration it = checkPositionset.elements();

                // Edits go to a clone while the enumeration walks the node's own set.
                CheckPositionSet setOriginalClone = (CheckPositionSet) checkPositionset.clone();
                while (it.hasMoreElements()) {
                    CheckPosition chkPos = it.nextCheckPosition();
                    Node target = chkPos.getNode();
                    if (!closure.contains(target) && setOriginalClone.contains(target)) {
                        setOriginalClone.remove(target);
                    }
                }
                if (setOriginalClone.size() == 0) {
                    setOriginalClone = null;
                }
                // Queued even when no target was dropped from the set.
                getCommand().addCommand(new SetCheckPositionCommand(node,  setOriginalClone));
            }

            Vector checkPositions = node.getGraph().getCheckPositions(node);
            if (checkPositions != null) {
                for (int j = 0; j < checkPositions.size(); ++j) {
                    Node source = (Node) checkPositions.elementAt(j);
                    if (!closure.contains(source)) {
                        CheckPositionSet current = pendingSets.containsKey(source)
                                ? (CheckPositionSet) pendingSets.get(source) : source.getCheckPositions();
                        CheckPositionSet setOriginalClone = (CheckPositionSet) current.clone();
                        if (setOriginalClone.contains(node)) {
                            setOriginalClone.remove(node);
                            if (setOriginalClone.size() == 0) {
                                setOriginalClone = null;
                            }
                        }
                        pendingSets.put(source, setOriginalClone);
                        getCommand().addCommand(new SetCheckPositionCommand(source, setOriginalClone));
                    }
                }
            }
        }
    }

    /**
     * Walks forward from the path's first node and returns the node just before the branch end;
     * null if first is already the branch end.
     */
    private Node getLastInBranch(Node firstInBranch, BranchBegin branch) {
        ForwardEnumeration it = new ForwardEnumeration(firstInBranch);
        BranchEnd end = branch.getBranchEnd();
        Node previous = null;
        while (it.hasMoreElements()) {
            Node node = it.nextNode();
            if (node == end) {
                return previous;
            }
            previous = node;
        }
        // Reached only if the enumeration runs out without meeting the branch end.
        throw new IllegalStateException("Last node in branch must be found!");
    }

    /**
     * Each marker is detached as a one-node block and appended after the running predecessor,
     * which then becomes that marker, so markers keep their order: predecessor P with markers M1,
     * M2 gives P, M1, M2. Branch begins are first walked past via first predecessors, so markers
     * land in front of the branch instead of inside one path.
     */
    private void moveMarkersAfter(Node predecessor, Node[] nodes) {
        while (predecessor instanceof BranchBegin) {
            predecessor = predecessor.getFirstPredecessor();
        }

        for (int i = 0; i < nodes.length; ++i) {
            Node node = nodes[i];
            if (node.isMarker()) {
                CompoundCommand cmd = getCommand();
                cmd.addCommand(new RawRemoveBlockCommand(node, node));
                cmd.addCommand(new AppendNodeCommand(predecessor, node));
                predecessor = node;
            }
        }
    }

    /**
     * True when, apart from begin..end, the path from first to the branch end holds only markers,
     * so removing the block empties it; false when there is no enclosing branch.
     */
    private boolean isEmptyBranch(BranchBegin branch, Node first, Node begin, Node end) {
        if (branch == null) {
            return false;
        }

        BranchEnd branchEnd = branch.getBranchEnd();
        ForwardEnumeration it = new ForwardEnumeration(first);
        boolean insideBlock = false;

        while (it.hasMoreElements()) {
            Node current = it.nextNode();
            if (current == branchEnd) {
                return true;
            }
            // Nodes from begin to end are skipped; insideBlock clears once end is met, and stays
            // false when begin equals end. Example: M, begin, X, end, branch end gives true;
            // begin, end, Y with Y not a marker gives false.
            if (insideBlock) {
                insideBlock = (current != end);
                continue;
            }
            if (current == begin) {
                insideBlock = (current != end);
                continue;
            }
            if (!current.isMarker()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Queues the removal itself plus the void nodes and branch removals the cases below choose
     * between.
     */
    private ICommand removeBlock(Node begin, Node end, BranchBegin branch, boolean isEmptyBranch) {
        // Starts from the inherited isLastButOneInBranch test and is cleared in the cases below.
        boolean removeBranch = isLastButOneInBranch(branch, isEmptyBranch);
        command = getCommand();

        if (isEmptyBranch) {
          // An empty path of a loop-top branch, or path index 0 of a loop-bottom branch, is kept:
          // a void node is appended after end instead of removing the branch.
          if (branch.isBranchBeginAcrossLoopTop()) {
            // TODO: shared loop: an empty branch of a shared loop may not be
            // removed if it is the last branch.
            // However, TopBranchBegin.getFirstSuccessor() can only be a void
            // node. A complete solution has to take care of removing the void
            // node as well
            removeBranch = false;

            // we must always have nodes here
            command.addCommand(appendVoidNode(end));
          } else if (branch.isBranchBeginAcrossLoopBottom() &&
                     GraphSupport.getBranchIndex(branch, begin) == 0) {
            removeBranch = false;
            command.addCommand(appendVoidNode(end));
          }
        }

        // Loop and condition branches are not removed here; their path gets a void node instead.
        if (removeBranch && (branch.isLoopBegin() || branch.isConditionBegin())) {
          removeBranch = false;

          // we must always have nodes here
          command.addCommand(appendVoidNode(end));
        }

        // Constructed now, so its one-predecessor and one-successor check runs against the current
        // graph and throws IllegalArgumentException otherwise.
        command.addCommand(new RawRemoveBlockCommand(begin, end));

        // An empty non-first path of a loop-bottom branch takes the path at the same index of the
        // paired top branch with it, from that branch's successor to the matching predecessor of
        // its end; removing path 2 below also removes path 2 on top.
        if (isEmptyBranch && branch.isBranchBeginAcrossLoopBottom() && GraphSupport.getBranchIndex(branch, begin) > 0) {
            int branchIndex = GraphSupport.getBranchIndex(branch, begin);
            BranchBegin topBranch = branch.getBranchBeginAcrossLoopTop();
            command.addCommand(new RawRemoveBlockCommand(topBranch.getSuccessorAt(branchIndex),
            	topBranch.getBranchEnd().getPredecessorAt(branchIndex)));
        } else if ((begin.isBranchBeginAcrossLoopBottom()) && (end.isBranchEndAcrossLoopBottom())) {
            // When the block is a whole loop-bottom branch, each top-branch path starting with a
            // void node is removed, then the top branch itself.
            BranchBegin topBranch = ((BranchBegin)begin).getBranchBeginAcrossLoopTop();
            for (int i = 0; i < topBranch.getSuccessors().size(); ++i) {
                Node node = topBranch.getSuccessorAt(i);
                if (node.isVoidNode()) {
                    command.addCommand(new RawRemoveBlockCommand(node, topBranch.getBranchEnd().getPredecessorAt(i)));
                }
            }
            command.addCommand(new RemoveBranchCommand(topBranch));
        }

        // For a loop-bottom branch the paired top branch goes too, along with a void node left as
        // first successor of either branch.
        if (removeBranch) {
            command.addCommand(new RemoveBranchCommand(branch));
            if (branch.isBranchBeginAcrossLoopBottom()) {
                BranchBegin topBranch = branch.getBranchBeginAcrossLoopTop();
                command.addCommand(new RemoveBranchCommand(topBranch));
                if (branch.getFirstSuccessor().isVoidNode()) {
                    command.addCommand(new RemoveNodeCommand(branch.getFirstSuccessor()));
                }
                if (topBranch.getFirstSuccessor().isVoidNode()) {
                    command.addCommand(new RemoveNodeCommand(topBranch.getFirstSuccessor()));
                }
            }
        }

        return command;
    }
    /**
     * Wraps a new void node as a one-node block appended after predecessor.
     */
    private ICommand appendVoidNode(Node predecessor) {
        // We need a void node
        Node voidNode = predecessor.getNodeFactory().createVoidNode();
        return new AppendBlockCommand(predecessor, voidNode, voidNode);
    }
}
