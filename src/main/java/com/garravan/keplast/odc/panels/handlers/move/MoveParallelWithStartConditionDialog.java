/*
 * Start-condition dialog for a move that places the source block parallel to a target block. The
 * constructor hands the moved block to ChangeStartConditionDialog as its source block, with a
 * fixed title. apply then queues removal of that block and wraps the target block in a new branch
 * pair. It inserts the moved block as a path of that pair and sets the dialog's chosen condition
 * on the moved block's begin node. Finally it handles a group left empty and executes everything
 * as one compound command on the panel.
 */
package com.garravan.keplast.odc.panels.handlers.move;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.EncloseInBranchCommand;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommandFactory;
import com.garravan.keplast.odc.panels.commands.SetStartConditionCommand;
import com.garravan.keplast.odc.panels.dialogs.ChangeStartConditionDialog;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.utils.Set;

class MoveParallelWithStartConditionDialog extends ChangeStartConditionDialog {

	/**
	 * The block enclosed by the new branch pair; closure is the node set handed to the removal
	 * command.
	 */
	private final Block targetBlock;
	private final Set closure;

	public MoveParallelWithStartConditionDialog(IGraphPanel graphPanel,
								   Block targetBlock,
								   Block blockToMove,
								   Set closure,
								   StartCondition conditionToInit,
								   Set selectableNodes) {
		super(graphPanel,
			  blockToMove, 
			  conditionToInit,
			  selectableNodes,
			  graphPanel.getMessageProvider().getString("AddParallelWithStartConditionDialog.Title"),
			  true);
		this.targetBlock = targetBlock;
		this.closure = closure;
	}

	
	@Override
	protected void dialogCompleted(boolean ok) {
	}

	
	@Override
	protected void apply() {
		Node begin = getSourceBlock().getBegin();
		Node end = getSourceBlock().getEnd();
		
		GraphCompoundCommand command = new GraphCompoundCommand(begin.getGraph());
		command.addCommand(RemoveBlockCommandFactory.createForMove(begin, end, closure));
		
		BranchBegin newBranch = begin.getNodeFactory().createBranchPair();
		Block[] blocks = { targetBlock };
		command.addCommand(new EncloseInBranchCommand(newBranch, blocks));
		command.addCommand(new InsertBlockCommand(newBranch, newBranch.getBranchEnd(), begin, end));
		
		// The condition goes on the begin node of the moved block, which by this point sits inside
		// the new branch.
		command.addCommand(new SetStartConditionCommand(getSourceBlock().getBegin(), getStartCondition()));
		
		HandlerSupport.appendRemoveEmptyGroupCommand(command, begin, end);
		
		HandlerSupport.execute(getGraphPanel(), command);
	}
}
