/*
 * Offers moving the block held by an IMoveContext to a point before the current selection,
 * mirroring the after-move with begins in place of ends. Enabling rejects moving a group into a
 * position nested inside a group and, without advanced node support, targets whose aggregate
 * tracks would not stay empty for the moved closure. Running queues removal of the block, its
 * re-insertion before the target and cleanup commands into one GraphCompoundCommand, then executes
 * it.
 */
package com.garravan.keplast.odc.panels.handlers.move;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.EncloseInBranchCommand;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.commands.PrependBlockCommand;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommandFactory;
import com.garravan.keplast.odc.panels.handlers.BeforeAction;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.partial.sequence.PartialSequences;
import com.garravan.keplast.odc.utils.Set;

class MoveBeforeAction extends BeforeAction
{
	/**
	 * The block and closure are fetched from this context on every call rather than copied here.
	 */
	private IMoveContext context;
	
	public MoveBeforeAction(IGraphPanel graphPanel, IMoveContext context)
	{
		super(graphPanel);
		this.context = context;
	}

	public boolean isEnabled()
	{
		// The inherited checks must pass before the move-specific ones are applied.
		if (super.isEnabled() == false)
			return false;
		
		// Blocking this case keeps a moved group from ending up inside another group.
		if (getSelection().isNestedInsideGroup()
			&& context.containsGroup())
			return false;
		return true;
	}

	protected boolean canMoveBefore(Node branch)
	{
		// With advanced nodes every target is accepted; otherwise the moved closure must leave the
		// target's aggregate tracks empty.
		if (getGraphPanel().supportsAdvancedNodes())
			return true;

		Set nodesToMove = context.getClosure();
		return GraphPropertyTester.areAggregateTracksEmpty(
			nodesToMove, branch);
	}
	protected boolean isAddBeforeNodeEnabled(Node node)
	{
		return canMoveBefore(node);
	}

	protected boolean isAddBeforeEntireBranchBeginRowEnabled()
	{
		return canMoveBefore(getSelection().getBranchBegin());
	}
	protected boolean isAddBeforeBlocksEnabled()
	{
		// Unlike canMoveBefore, the tester also receives the selection's first node and closure,
		// because the target spans several selected blocks.
		if (getGraphPanel().supportsAdvancedNodes())
			return true;
		
		Set nodesToMove = context.getClosure();
		Node branch = getSelection().getFirstNode();
		Set selection = getSelection().getClosure();
		return GraphPropertyTester.areAggregateTracksEmpty2(
			nodesToMove, branch, selection);
	}

	public void run()
	{
		// Unless HandlerSupport reports an entire branch selected for this block, the inherited
		// before-handling runs and nothing below is reached.
		if (HandlerSupport.entireBranchSelected(
			getSelection(), context.getBlockToMove()) == false)
		{
			super.run();
			return;
		}
		
		// With one selected block the moved block goes before that block's begin; with several,
		// before the branch begin that the selection shares.
		if (getSelection().getBlocks().length == 1)
			addBefore(getSelection().getBlocks()[0].getBegin());
		else
		{
			addBefore(getSelection().getBranchBegin());
		}
	}
	protected void addBefore(Node before)
	{
		// Begin and end are read once so the removal, the prepend and the group cleanup all refer
		// to the same nodes.
		Node begin = context.getBlockToMove().getBegin();
		Node end = context.getBlockToMove().getEnd();
		GraphCompoundCommand command = new GraphCompoundCommand(
			getGraph());
		// Removal is queued first so the block is detached before being prepended at the target.
		command.addCommand(
			RemoveBlockCommandFactory.createForMove(
			begin, end, context.getClosure()));
		command.addCommand(
			new PrependBlockCommand(before, begin, end));

		HandlerSupport.appendRemoveEmptyGroupCommand(
			command, begin, end);
		
			// Markers are taken from the graph before the command runs, and the partial sequences
			// are built from those markers.
			Node root = 
				getGraphPanel().getGraph().getRoot();
			MarkerBegin[] markers = getGraph().extractMarkers();
			PartialSequences sequences2 = 
				new PartialSequences(
					root.getNodeFactory(), markers,
					getGraphPanel().getViewSettings());
			HandlerSupport.appendRemoveEmptySequenceCommand(
				markers,
				getGraphPanel().getSequenceNames(),
				sequences2);

		// Runs only after every sub-command is queued, so the whole move is one command.
		execute(command);
	}
	
	/**
	 * Creates a new branch pair, encloses blocksToMerge in it and inserts the moved block between
	 * branchBegin and the new branch, so the block comes before the merged blocks.
	 */
	protected void addBefore(
		BranchBegin branchBegin, Block[] blocksToMerge)
	{
		Node begin = context.getBlockToMove().getBegin();
		Node end = context.getBlockToMove().getEnd();
		BranchBegin newBranch = 
			getNodeFactory().createBranchPair();
		
		GraphCompoundCommand command = new GraphCompoundCommand(
			getGraph());
		command.addCommand(
			RemoveBlockCommandFactory.createForMove(
			begin, end, context.getClosure()));
		command.addCommand(
			new EncloseInBranchCommand(newBranch, blocksToMerge));
		// The insertion point runs from the given branch begin to the new branch's begin node.
		command.addCommand(new InsertBlockCommand(
			branchBegin, newBranch, begin, end));
		
		HandlerSupport.appendRemoveEmptyGroupCommand(
			command, begin, end);

		execute(command);
	}
}
