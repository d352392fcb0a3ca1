/*
 * Reuses the start-condition dialog to add a new block in parallel to an existing one. On apply it
 * builds one compound command with three steps. First it wraps the existing block in a new branch
 * pair. Then it inserts the new block between that branch's begin and end. Finally it sets the
 * chosen start condition on the new block's begin node. The command and the new block are then
 * passed to HandlerSupport.addBlock.
 */
package com.garravan.keplast.odc.panels.handlers.insert;

import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.EncloseInBranchCommand;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.commands.SetStartConditionCommand;
import com.garravan.keplast.odc.panels.dialogs.ChangeStartConditionDialog;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.utils.Set;

/*package*/class AddParallelWithStartConditionDialog extends ChangeStartConditionDialog
{
    /**
     * The existing block that gets enclosed; the new block is the source block handed to the
     * superclass.
     */
    private final Block block;

    public AddParallelWithStartConditionDialog(IGraphPanel graphPanel, Block block, Block newBlock, StartCondition condition, Set selectableNodes)
    {
        super(graphPanel, newBlock, condition, selectableNodes, graphPanel.getMessageProvider().getString("AddParallelWithStartConditionDialog.Title"), true); //$NON-NLS-1$
        this.block = block;
    }

    /**
     * Nothing happens here, whether ok is true or not; graph changes in this class are made only
     * in apply.
     */
    protected void dialogCompleted(boolean ok)
    {
        // do nothing
    }

    protected void apply()
    {
        GraphCompoundCommand command = new GraphCompoundCommand(getSourceBlock().getBegin().getGraph());
        // Enclosing is queued before the insert, because the insert targets the begin and end of
        // the branch pair this step creates.
        BranchBegin branch = encloseInBranch(command, block);
        addToBranch(command, branch, getSourceBlock());
        command.addCommand(new SetStartConditionCommand(getSourceBlock().getBegin(), getStartCondition()));
        HandlerSupport.addBlock(getGraphPanel(), getSourceBlock(), command);
    }

    private BranchBegin encloseInBranch(CompoundCommand command, Block blockToEnclose)
    {
        // The branch pair comes from the new block's node factory, not from the enclosed block's.
        BranchBegin newBranch = getSourceBlock().getBegin().getNodeFactory().createBranchPair();
        Block[] blocks = {blockToEnclose};
        command.addCommand(new EncloseInBranchCommand(newBranch, blocks));
        return newBranch;
    }

    private void addToBranch(GraphCompoundCommand command, BranchBegin branch, Block block)
    {
        command.addCommand(new InsertBlockCommand(branch, branch.getBranchEnd(), block.getBegin(), block.getEnd()));
    }

}
