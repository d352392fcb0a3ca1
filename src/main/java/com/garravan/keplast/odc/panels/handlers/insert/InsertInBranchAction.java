/*
 * Menu entry that inserts the context's template action into one branch of the selected structure.
 * It is enabled when the template can be added and either the main loop's end is selected or the
 * selected structure's begin matches the required kind, condition or loop. The name field is a
 * message key that is resolved when the entry is shown. Running it creates the block and inserts
 * it between the begin and end of the block that findInsertPosition returns for the branch index.
 */
package com.garravan.keplast.odc.panels.handlers.insert;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockKind;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.handlers.HandlerAction;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;

/**
 * Inserts a new node into a branch.
 *
 */
public class InsertInBranchAction extends HandlerAction
{
    private final String name;
    private final BlockKind blockKind;
    /**
     * 0 is the first branch; the handler passes 1 for a condition's else branch.
     */
    private final int branchIndex;
    private final IInsertContext context;

    public InsertInBranchAction(IGraphPanel graphPanel, String name, BlockKind blockKind, int branchIndex, IInsertContext context)
    {
        super(graphPanel);
        this.name = name;
        this.blockKind = blockKind;
        this.branchIndex = branchIndex;
        this.context = context;
    }

    public boolean isEnabled()
    {
        if (!canAddTemplate(getSelection(), context.getActionToInsert()))
        {
            return false;
        }
        // The main loop's end is accepted without any structure or kind check.
        if (isMainLoopEndSelected())
        {
            return true;
        }
        if (!getSelection().isStructureSelected())
        {
            return false;
        }
        Node node = getSelection().getStructure().getBegin();
        if (blockKind == BlockKind.CONDITION)
        {
            return node.isConditionBegin();
        }
        if (blockKind == BlockKind.LOOP)
        {
            return node.isLoopBegin();
        }
        // Any kind other than condition or loop is never enabled.
        return false;
    }

    public String getName()
    {
        return getGraphPanel().getMessageProvider().getString(name);
    }

    /*override*/public void run()
    {
        Block blockToInsert = createBlock(context.getActionToInsert());
        if (blockToInsert == null)
        {
            // A null block cancels the insert before any position is looked up.
            return;
        }
        Block block = findInsertPosition(branchIndex);
        InsertBlockCommand command = new InsertBlockCommand(block.getBegin(), block.getEnd(), blockToInsert.getBegin(), blockToInsert.getEnd());
        HandlerSupport.addBlock(getGraphPanel(), blockToInsert, command);
    }

}
