/*
 * Offers the move context's block as a parallel placement. It can be wrapped together with the
 * selected blocks in a new branch pair, or added as another path of an existing branch. Both
 * placements override ParallelAction hooks, and both can-add checks answer with the same canAdd
 * test. Each placement removes the block from its old place and inserts it at the new one inside
 * one compound command, then handles any group the block left empty.
 */
package com.garravan.keplast.odc.panels.handlers.move;

import com.garravan.keplast.odc.commands.ICommand;
import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.EncloseInBranchCommand;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.commands.InsertNodeCommand;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommandFactory;
import com.garravan.keplast.odc.panels.commands.RemoveBranchCommand;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.handlers.ParallelAction;
import com.garravan.keplast.odc.panels.partial.sequence.PartialSequences;
import com.garravan.keplast.odc.utils.Set;

class MoveParallelAction extends ParallelAction {

	private IMoveContext context;
	
	public MoveParallelAction(IGraphPanel nodePanel, IMoveContext context) {
		super(nodePanel);
		this.context = context;
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) return false;
		
		// A selection nested inside a group cannot receive a block whose closure contains a group.
		if ((getSelection().isNestedInsideGroup()) && context.containsGroup()) {
			return false;
		}

		return canAdd();
	}
	
	/**
	 * A selection containing the main loop is never a valid target. Panels with advanced nodes
	 * accept anything else. Other panels allow the move only when GraphPropertyTester finds the
	 * aggregate tracks empty for the moved closure, the first selected node and the selection
	 * closure.
	 */
	protected boolean canAdd() {
		if (getSelection().containsMainLoop()) {
			return false;
		}

		if (getGraphPanel().supportsAdvancedNodes()) {
			return true;
		} else {
			Set nodesToMove = context.getClosure();
			Node branch = getSelection().getFirstNode();
			Set selection = getSelection().getClosure();

			return GraphPropertyTester.areAggregateTracksEmpty(nodesToMove, branch, selection);
		}
	}

	@Override
	protected boolean canAddParallel(Block[] blocks) {
		return canAdd();
	} 

	@Override
	protected boolean canAddToBranch(BranchBegin branchBegin) {
		return canAdd();
	} 

	@Override
	protected void addParallel(Block[] blocks) {
		Node begin = context.getBlockToMove().getBegin();
		Node end = context.getBlockToMove().getEnd();

		BranchBegin newBranch = getNodeFactory().createBranchPair();

		GraphCompoundCommand command = new GraphCompoundCommand(getGraph());
		// Removal is queued before the selected blocks are enclosed, and the moved block then
		// becomes a path ending at the new branch's end.
		command.addCommand(RemoveBlockCommandFactory.createForMove(begin, end, context.getClosure()));
		command.addCommand(new EncloseInBranchCommand(newBranch, blocks));
		command.addCommand(new InsertBlockCommand(newBranch, newBranch.getBranchEnd(), begin, end));

		if (begin instanceof BranchBegin && end instanceof BranchEnd) {
			MoveHelper.moveEachBranchPath(newBranch, (BranchBegin) begin, (BranchEnd) end, command, context);
		}
		
		// HandlerSupport appends the removal of a group emptied by the move, using the moved
		// block's begin and end.
		HandlerSupport.appendRemoveEmptyGroupCommand(command, begin, end);
		
		Node root = getGraphPanel().getGraph().getRoot();
		MarkerBegin[] markers = getGraph().extractMarkers();
		PartialSequences partialSequences = new PartialSequences(root.getNodeFactory(), markers, getGraphPanel().getViewSettings());
		HandlerSupport.appendRemoveEmptySequenceCommand(markers, getGraphPanel().getSequenceNames(), partialSequences);
		
		execute(command);
	}

	@Override
	protected void addToBranch(BranchBegin branch) {
		Node begin = context.getBlockToMove().getBegin();
		Node end = context.getBlockToMove().getEnd();

		GraphCompoundCommand command = new GraphCompoundCommand(getGraph());
		ICommand removeCommand = RemoveBlockCommandFactory.createForMove(begin, end, context.getClosure());
		// Only a compound removal is searched. Any RemoveBranchCommand aimed at the target branch
		// is dropped, so the branch that receives the block is not deleted by the same command.
		if (removeCommand instanceof GraphCompoundCommand) {
			deleteRemoveBranchCommand((GraphCompoundCommand) removeCommand, branch);
		}
		command.addCommand(removeCommand);
		command.addCommand(new InsertBlockCommand(branch, branch.getBranchEnd(), begin, end));

		// A path added to a bottom branch across the loop is mirrored by a void-node path in its
		// top branch.
		if (branch.isBranchBeginAcrossLoopBottom()) {
			BranchBegin topBranch = branch.getBranchBeginAcrossLoopTop();
			Node voidNode = getNodeFactory().createVoidNode();
			command.addCommand(new InsertNodeCommand(topBranch, topBranch.getBranchEnd(), voidNode));
		}
		
		if (begin instanceof BranchBegin && end instanceof BranchEnd) {
			MoveHelper.moveEachBranchPath(branch, (BranchBegin) begin, (BranchEnd) end, command, context);
		}
		
		HandlerSupport.appendRemoveEmptyGroupCommand(command, begin, end);
		
		execute(command);
	}

	/**
	 * Bottom branches across the loop keep the removal list unchanged. Otherwise only the first
	 * RemoveBranchCommand for this same branch instance is removed, and the loop stops there so
	 * indexes never shift mid-scan.
	 */
	private void deleteRemoveBranchCommand(GraphCompoundCommand compoundCommand, BranchBegin branch) {
		if (branch.isBranchBeginAcrossLoopBottom()) {
			return;
		}

		for (int i = 0; i < compoundCommand.getCommands().size(); ++i) {
			Object cmd = compoundCommand.getCommands().elementAt(i);
			if ((cmd instanceof RemoveBranchCommand) && ((RemoveBranchCommand) cmd).getBranch() == branch) {
				compoundCommand.getCommands().removeElementAt(i);
				break;
			}
		}
	}
}
