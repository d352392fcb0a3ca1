/*
 * Offers the insert-after positions for the template action held in the shared insert context. The
 * node and branch-end checks first require that the template can be added to the selection. When
 * the panel supports advanced nodes, they then allow any target; otherwise the aggregate's track
 * at the target must be empty. The blocks check skips the template test and applies only the
 * advanced-node and track rules. Adding builds a block from the context action and appends it
 * either after one node or after a new branch pair that encloses the selected blocks.
 */
package com.garravan.keplast.odc.panels.handlers.insert;

import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.AppendBlockCommand;
import com.garravan.keplast.odc.panels.commands.EncloseInBranchCommand;
import com.garravan.keplast.odc.panels.handlers.AfterAction;
import com.garravan.keplast.odc.utils.Set;

/*package*/class InsertAfterAction extends AfterAction
{
    /**
     * Read on every check and add, so it always reflects the template chosen at that moment.
     */
    private IInsertContext context;

    public InsertAfterAction(IGraphPanel graphPanel, IInsertContext context)
    {
        super(graphPanel);
        this.context = context;
    }

    protected boolean canAddAfter(Node branch)
    {
        if (!canAddTemplate(getSelection(), context.getActionToInsert()))
        {
            return false;
        }
        if (getGraphPanel().supportsAdvancedNodes())
        {
            return true;
        }
        Aggregate aggregate = context.getActionToInsert().getAggregate();
        // Without advanced nodes, the target is allowed only if GraphPropertyTester finds the
        // aggregate's track empty at that node.
        return GraphPropertyTester.isAggregateTrackEmpty(aggregate, branch);
    }

    protected boolean isAddAfterNodeEnabled(Node node)
    {
        return canAddAfter(node);
    }

    protected boolean isAddAfterEntireBranchEndRowEnabled()
    {
        return canAddAfter(getSelection().getBranchEnd());
    }

    protected boolean isAddAfterBlocksEnabled()
    {
        if (getGraphPanel().supportsAdvancedNodes())
        {
            return true;
        }
        Aggregate aggregate = context.getActionToInsert().getAggregate();
        Node branch = getSelection().getFirstNode();
        Set selection = getSelection().getClosure();
        // The track test spans the whole closure of the selection, starting from its first node.
        return GraphPropertyTester.isAggregateTrackEmpty2(aggregate, branch, selection);
    }

    private Block createBlock()
    {
        IAction action = context.getActionToInsert();
        return createBlock(action);
    }

    protected void addAfter(Node node)
    {
        Block block = createBlock();
        // createBlock may return null; nothing is added then.
        if (block == null)
        {
            return;
        }
        ICommand command = new AppendBlockCommand(node, block.getBegin(), block.getEnd());
        addBlock(block, command);
    }

    protected void addAfter(BranchEnd end, Block[] blocks)
    {
        Block block = createBlock();
        if (block == null)
        {
            return;
        }
        // The selected blocks are wrapped in a new branch pair, and the new block is appended
        // after that pair's end, so it follows the whole group rather than a single branch.
        BranchBegin newBranch = getNodeFactory().createBranchPair();
        GraphCompoundCommand command = new GraphCompoundCommand(getGraph());
        command.addCommand(new EncloseInBranchCommand(newBranch, blocks));
        command.addCommand(new AppendBlockCommand(newBranch.getBranchEnd(), block.getBegin(), block.getEnd()));
        addBlock(block, command);
    }

}
