/*
 * Inserts the context's action as a new parallel path, either around selected blocks through a
 * fresh branch pair or as one more path of an existing branch. Both ParallelAction hooks share one
 * permission check, canAdd. Each builds its change as a command that is passed to addBlock with
 * the created block.
 */
package com.garravan.keplast.odc.panels.handlers.insert;

import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.EncloseInBranchCommand;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.commands.InsertNodeCommand;
import com.garravan.keplast.odc.panels.handlers.ParallelAction;
import com.garravan.keplast.odc.utils.Set;

class InsertParallelAction extends ParallelAction {

	private IInsertContext context;

	public InsertParallelAction(IGraphPanel graphPanel, IInsertContext context) {

		super(graphPanel);
		this.context = context;
	}

	/**
	 * Rejects a template that can't be added to the selection and any selection containing the
	 * main loop. Panels with advanced nodes allow the rest; other panels allow it only when the
	 * action's aggregate track is empty from the selection's first node across its closure.
	 */
	protected boolean canAdd() {
		if (!canAddTemplate(getSelection(), context.getActionToInsert())) {
			return false;
		}

		if (getSelection().containsMainLoop()) {
			return false;
		}

		if (getGraphPanel().supportsAdvancedNodes()) {
			return true;
		}

		Aggregate aggregate = context.getActionToInsert().getAggregate();
		Node branch = getSelection().getFirstNode();
		Set selection = getSelection().getClosure();
		return GraphPropertyTester.isAggregateTrackEmpty(aggregate, branch, selection);
	}
	
	/**
	 * Ignores the given blocks and defers to canAdd, as canAddToBranch does with its branch.
	 */
	protected boolean canAddParallel(Block[] blocks) {
		return canAdd();
	}

	protected boolean canAddToBranch(BranchBegin branchBegin) {
		return canAdd();
	}
	
	private Block createBlock() {
	    return createBlock(context.getActionToInsert());
	}

	protected void addParallel(Block[] blocks) {
	    Block block = createBlock();
		if (block == null)
			return;
		
		BranchBegin newBranch = getNodeFactory().createBranchPair();
		
		GraphCompoundCommand command = new GraphCompoundCommand(getGraph());
		
		command.addCommand(new EncloseInBranchCommand(newBranch, blocks));
		command.addCommand(new InsertBlockCommand(newBranch, newBranch.getBranchEnd(), block.getBegin(), block.getEnd()));
		
		addBlock(block, command);
	}

	protected void addToBranch(BranchBegin branch) {
		Block block = createBlock();
		if (block == null)
			return;
	    
		ICommand command = new InsertBlockCommand(branch, branch.getBranchEnd(), block.getBegin(), block.getEnd());
		
		// The bottom half of an across-loop pair also gets a void node in its top partner. This
		// matches the void path that the across-cycle insert puts on top.
		if (branch.isBranchBeginAcrossLoopBottom()) {
			BranchBegin topBranch = branch.getBranchBeginAcrossLoopTop();
			Node voidNode = getNodeFactory().createVoidNode();
			command = GraphCompoundCommand.append(getGraph(), command, 
					new InsertNodeCommand(topBranch, topBranch.getBranchEnd(), voidNode));
		}
		addBlock(block, command);

	}

}
