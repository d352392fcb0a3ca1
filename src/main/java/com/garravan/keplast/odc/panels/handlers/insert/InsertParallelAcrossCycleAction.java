/*
 * Inserts the context's action as a parallel path to a selected block that crosses a loop's cycle.
 * run splits the selection into a top part and a bottom part. It encloses each part in one half of
 * a new top-and-bottom branch pair created for the loop. The top half gets a void node as its
 * extra path and the bottom half gets the new block, and the compound command goes to addBlock.
 */
package com.garravan.keplast.odc.panels.handlers.insert;

import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockAndBranch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.EncloseInBranchCommand;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.handlers.HandlerAction;

public class InsertParallelAcrossCycleAction extends HandlerAction {
	private final IInsertContext context;

	public InsertParallelAcrossCycleAction(IGraphPanel graphPanel, IInsertContext context) {
		super(graphPanel);
		this.context = context;
	}
	
	public String getName() {
		return getGraphPanel().getMessageProvider().getString("Position.ParallelAcrossCycle");
	}

	/**
	 * Enabled only when the selected block crosses a cycle and is not nested inside a group.
	 */
	public boolean isEnabled() {
		if (!getSelection().isBlockAcrossCycleSelected()) {
			return false;
		}
		if (getSelection().isNestedInsideGroup()) {
			return false;
		}
		return true;
	}

    public void run() {
        BlockAndBranch blockAcrossCycle = getSelection().getBlockAcrossCycle();
        
    	BranchBegin mainLoop, topBranchBegin;
	    BranchEnd bottomBranchEnd;
	    // Without its own branch begin, the selection is bounded by the main loop found from its
	    // end. Otherwise it already sits in an across-loop pair, and that pair's top begin and its
	    // bottom partner's end are the bounds.
	    if (blockAcrossCycle.getBranchBegin() == null) {
			mainLoop = GraphSupport.findMainLoop(blockAcrossCycle.getEnd());
			topBranchBegin = mainLoop;
	        bottomBranchEnd = topBranchBegin.getBranchEnd();
	    } else {
	        mainLoop = blockAcrossCycle.getBranchBegin().getLoopForBranchAcrossLoop();
	        topBranchBegin = blockAcrossCycle.getBranchBegin();
	        bottomBranchEnd =  topBranchBegin.getBrachBeginAcrossLoopBottom().getBranchEnd();
	    }
    	
    	GraphCompoundCommand command = new GraphCompoundCommand(getGraph());
        
        // The top part runs from the first node after the top begin to the selected block's end.
        // The bottom part runs from the block's begin to the node just before the bottom end.
        Block topBlock = new Block(topBranchBegin.getFirstSuccessor(), blockAcrossCycle.getEnd());
        BranchBegin topBranch = getNodeFactory().createTopAndBottomBranchAcrossLoop(mainLoop);
        command.addCommand(new EncloseInBranchCommand(topBranch, new Block[] { topBlock }));
        
        // The void node gives the new top half a second path beside the enclosed top part.
        Node voidNode = getNodeFactory().createVoidNode(); 
        command.addCommand(new InsertBlockCommand(topBranch, topBranch.getBranchEnd(), voidNode, voidNode));

        Block bottomBlock = new Block(blockAcrossCycle.getBegin(), bottomBranchEnd.getFirstPredecessor());
        BranchBegin bottomBranch = topBranch.getBrachBeginAcrossLoopBottom();
        command.addCommand(new EncloseInBranchCommand(bottomBranch, new Block[] { bottomBlock }));
        
        Block blockToInsert = createBlock();
        // If no block is produced, run returns before addBlock, so the commands gathered so far
        // are never handed on.
        if (blockToInsert == null)
            return;
        
        command.addCommand(new InsertBlockCommand(bottomBranch, bottomBranch.getBranchEnd(), blockToInsert.getBegin(),
                blockToInsert.getEnd()));

        addBlock(blockToInsert, command);
    }
    
	private Block createBlock() {
		IAction action = context.getActionToInsert();
		return createBlock(action);
	}
}
