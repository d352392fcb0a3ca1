/*
 * Offers the insert-before positions for the template action held in the shared insert context.
 * The node and branch-begin checks first require that the template can be added to the selection.
 * When the panel supports advanced nodes, they then allow any target; otherwise the aggregate's
 * track at the target must be empty. The blocks check skips the template test and uses only the
 * advanced-node and track rules. Adding builds a block from the context action and prepends it
 * either before one node or before a new branch pair that encloses the selected blocks.
 */
package com.garravan.keplast.odc.panels.handlers.insert;

import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.EncloseInBranchCommand;
import com.garravan.keplast.odc.panels.commands.PrependBlockCommand;
import com.garravan.keplast.odc.panels.handlers.BeforeAction;
import com.garravan.keplast.odc.utils.Set;

/*package*/class InsertBeforeAction extends BeforeAction
{
    /**
     * Read on every check and add, so it always reflects the template chosen at that moment.
     */
    private IInsertContext context;

    public InsertBeforeAction(IGraphPanel graphPanel, IInsertContext context)
    {
        super(graphPanel);

        this.context = context;
    }

    protected boolean canInsertBefore(Node branch)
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

    protected boolean isAddBeforeNodeEnabled(Node node)
    {
        return canInsertBefore(node);
    }

    protected boolean isAddBeforeEntireBranchBeginRowEnabled()
    {
        return canInsertBefore(getSelection().getBranchBegin());
    }

    protected boolean isAddBeforeBlocksEnabled()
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

    protected void addBefore(Node node)
    {
        Block block = createBlock();
        // createBlock may return null; nothing is added then.
        if (block == null)
        {
            return;
        }
        ICommand command = new PrependBlockCommand(node, block.getBegin(), block.getEnd());
        addBlock(block, command);
    }

    protected void addBefore(BranchBegin begin, Block[] blocks)
    {
        Block block = createBlock();
        if (block == null)
        {
            return;
        }
        // The selected blocks are wrapped in a new branch pair, and the new block is prepended
        // before that pair's begin, so it precedes the whole group.
        BranchBegin newBranch = getNodeFactory().createBranchPair();

        GraphCompoundCommand command = new GraphCompoundCommand(getGraph());
        command.addCommand(new EncloseInBranchCommand(newBranch, blocks));
        command.addCommand(new PrependBlockCommand(newBranch, block.getBegin(), block.getEnd()));
        addBlock(block, command);
    }

}
