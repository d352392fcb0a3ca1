/*
 * Deletes the current selection from the graph as one command on the panel's command stack, so a
 * single undo restores it. run picks a strategy from the shape of the selection: a structure or an
 * entire branch is removed as one begin/end block, other block selections as several blocks, a
 * lone node by itself, and loose nodes through a topological pass that turns loop, condition and
 * group begins into block removals. Every path chains SetChildActionUsed with false onto the
 * removal before it executes.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.model.graph.traversal.NodeSelector;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommand;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommandFactory;
import com.garravan.keplast.odc.panels.commands.RemoveNodeCommand;
import com.garravan.keplast.odc.panels.commands.RemoveNodeCommandFactory;
import com.garravan.keplast.odc.panels.commands.SetChildActionUsed;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.partial.sequence.PartialSequences;
import com.garravan.keplast.odc.utils.Set;

public class RemoveNodeAction extends GraphPanelAction {

    public RemoveNodeAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    /**
     * Enabled for any non-empty selection without read-only nodes; the inherited check is not
     * consulted here.
     */
    @Override
    public boolean isEnabled() {
        if (getSelection().isEmpty() || getSelection().containsReadOnlyNode()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void run() {
        final ISelection selection = getSelection();
        // Order matters: a structure selection is handled before the single-node case, and
        // isEntireBranchSelected is only asked when the selection has blocks.
        if (selection.isStructureSelected()) {
            final Block structure = selection.getStructure();
            removeStructure(structure);
        } else if (selection.size() == 1) {
            removeNode(selection.getFirstNode());
        } else if (selection.hasBlocks()) {
            if (selection.isEntireBranchSelected()) {
                removeBranch(selection.getBranchBegin(), selection.getBranchEnd(),
                        selection.getClosure());
            } else {
                removeBlocks(selection.getBlocks(), selection.getClosure());
            }
        } else {
            removeNodes(selection.getNodes());
        }
    }

    /**
     * The node set passed on for the SetChildActionUsed step is everything NodeSelector returns as
     * the closure of begin and end, not only the two end nodes.
     */
    private void removeStructure(final Block structure) {
        final NodeSelector nodeSelector = new NodeSelector();
        final Node[] initialNodes = {structure.getBegin(), structure.getEnd()};
        final Node[] cl = nodeSelector.getClosure(getGraph(), initialNodes);
        final Set closure = new Set(cl);
        removeBranch(structure.getBegin(), structure.getEnd(), closure);
    }

    /**
     * The factory picks the remove command for this node, and SetChildActionUsed with false is
     * chained onto it before execution.
     */
    private void removeNode(final Node node) {
        ICommand command = RemoveNodeCommandFactory.create(node);
        command = SetChildActionUsed.append(command, node, false);
        getCommandStack().execute(command);
    }

    private void removeBranch(final Node begin, final Node end, final Set closure) {
        ICommand command = RemoveBlockCommandFactory.createRemoveCommand(begin, end);
        command = SetChildActionUsed.append(command, closure, false);
        getCommandStack().execute(command);
    }

    /**
     * Each block gets its own RemoveBlockCommand inside one GraphCompoundCommand, so one undo
     * restores all of them; the selection's closure goes through SetChildActionUsed once for the
     * whole set.
     */
    private void removeBlocks(final Block[] blocks, final Set closure) {
        final CompoundCommand command = new GraphCompoundCommand(getGraph());
        for (int i = 0; i < blocks.length; ++i) {
            final Block block = blocks[i];
            command.addCommand(new RemoveBlockCommand(block.getBegin(), block.getEnd()));
        }
        final ICommand command2 = SetChildActionUsed.append(command, closure, false);
        getCommandStack().execute(command2);
    }

    /**
     * Works in two passes. The first walks the topologically ordered closure and turns each loop
     * or condition branch and each group into one block removal, recording the block's closure in
     * removedNodes. The second adds a RemoveNodeCommand for each selected node not yet covered,
     * skipping branch and group ends, which this method removes only as part of a block. Example:
     * selecting group begin G, its end E and a node N outside that group yields
     * RemoveBlockCommand(G, E) plus RemoveNodeCommand(N).
     */
    private void removeNodes(final Node[] nodes) {
        ICommand compoundCommand = new GraphCompoundCommand(getGraph());

        final Set removedNodes = new Set();
        final NodeSelector nodeSelector = new NodeSelector();
        Node[] sortedNodes = nodeSelector.getTopologicallyOrderedClosure(getGraph(),
                nodes);
        for (int i = 0; i < sortedNodes.length; ++i) {
            final Node node = sortedNodes[i];
            // Nodes inside an earlier block's closure are skipped, so a block within one already
            // removed gets no second command.
            if (removedNodes.contains(node)) {
                // Nothing to do.
            } else if (node instanceof BranchBegin) {
                final BranchBegin branchBegin = (BranchBegin) node;
                // A BranchBegin that is neither a loop nor a condition begin adds nothing here; if
                // it was selected, the second pass removes it as a single node.
                if (branchBegin.isLoopBegin() || branchBegin.isConditionBegin()) {
                    compoundCommand =
                            appendRemoveBlockCommand(compoundCommand, branchBegin,
                                    branchBegin.getBranchEnd(), removedNodes);
                }
            } else if (node.isGroupBegin()) {
                final GroupBegin groupBegin = (GroupBegin) node;
                compoundCommand =
                        appendRemoveBlockCommand(compoundCommand, groupBegin,
                                groupBegin.getGroupEnd(), removedNodes);
            }
        }

        for (int i = 0; i < nodes.length; ++i) {
            final Node node = nodes[i];
            if (!removedNodes.contains(node)) {
                if (!(node instanceof BranchEnd) && !node.isGroupEnd()) {
                    compoundCommand =
                            GraphCompoundCommand.append(getGraph(), compoundCommand,
                                    new RemoveNodeCommand(node));
                }
            }
        }

        // SetChildActionUsed runs over the nodes as selected, not over the closure used for the
        // block removals.
        compoundCommand = SetChildActionUsed.append(compoundCommand, nodes, false);
        getCommandStack().execute(compoundCommand);
    }

    /**
     * Appends a RemoveBlockCommand for begin and end through GraphCompoundCommand.append and
     * returns the result, so callers must keep the returned command; it also adds the closure of
     * begin and end to removedNodes, which removeNodes uses to skip those nodes.
     */
    private ICommand appendRemoveBlockCommand(final ICommand command, final Node begin,
            final Node end, final Set removedNodes) {
        final ICommand command2 =
                GraphCompoundCommand.append(getGraph(), command,
                        new RemoveBlockCommand(begin, end));
        final NodeSelector nodeSelector = new NodeSelector();
        final Node[] initialNodes = new Node[] {begin, end};
        final Node[] cl = nodeSelector.getClosure(getGraph(), initialNodes);
        removedNodes.add(new Set(cl));
        // RemoveEmptySequences nachziehen, wenn vorhanden
        final Node root = getGraphPanel().getGraph().getRoot();
        final MarkerBegin[] allNotEmptyMarkers = getGraph().extractMarkers();
        final PartialSequences pseSequences =
                new PartialSequences(root.getNodeFactory(), allNotEmptyMarkers,
                        getGraphPanel().getViewSettings());
        HandlerSupport.appendRemoveEmptySequenceCommand(allNotEmptyMarkers,
                getGraphPanel().getSequenceNames(), pseSequences);
        return command2;
    }
}
