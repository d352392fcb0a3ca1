/*
 * Offers moving the block held by an IMoveContext to a point after the current selection, as one
 * entry in the move pop-up menu. Enabling rejects targets nested inside a group when the moved
 * selection contains a group and, unless the panel supports advanced nodes, targets whose
 * aggregate tracks would not stay empty for the moved closure. Running builds one
 * GraphCompoundCommand that detaches the block, re-attaches it at the target, queues cleanup and
 * executes it as a single step.
 */
package com.garravan.keplast.odc.panels.handlers.move;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.AppendBlockCommand;
import com.garravan.keplast.odc.panels.commands.EncloseInBranchCommand;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommandFactory;
import com.garravan.keplast.odc.panels.handlers.AfterAction;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.partial.sequence.PartialSequences;
import com.garravan.keplast.odc.utils.Set;

class MoveAfterAction extends AfterAction
{
	/**
	 * The block and closure are fetched from this context on every call rather than copied here.
	 */
	private IMoveContext context;
	
	public MoveAfterAction(IGraphPanel graphPanel, IMoveContext context)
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

	protected boolean canAddAfter(Node branch)
	{
		// With advanced nodes every target is accepted; otherwise the moved closure must leave the
		// target's aggregate tracks empty.
		if (getGraphPanel().supportsAdvancedNodes())
			return true;
		
		Set nodesToMove = context.getClosure();
		return GraphPropertyTester.areAggregateTracksEmpty(
			nodesToMove, branch);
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
		// Unlike canAddAfter, the tester here also gets the selection's first node and closure,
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
		// after-handling runs and nothing below is reached.
		if (HandlerSupport.entireBranchSelected(
			getSelection(), context.getBlockToMove()) == false)
		{
			super.run();
			return;
		}
		
		// With one selected block the moved block goes after that block's end; with several, it
		// goes after the branch end that the selection shares.
		if (getSelection().getBlocks().length == 1)
			addAfter(getSelection().getBlocks()[0].getEnd());
		else
		{
			addAfter(getSelection().getBranchEnd());
		}
	}
	protected void addAfter(Node after)
	{
		// Begin and end are read once so the removal, the append and the group cleanup all refer
		// to the same nodes.
		Node begin = context.getBlockToMove().getBegin();
		Node end = context.getBlockToMove().getEnd();
		GraphCompoundCommand command = new GraphCompoundCommand(
			after.getGraph());
		// Removal is queued before the append, so the block is detached from its old place before
		// it is attached after the target.
		command.addCommand(
			RemoveBlockCommandFactory.createForMove(
			begin, end, context.getClosure()));
		command.addCommand(
			new AppendBlockCommand(after, begin, end));
		
		HandlerSupport.appendRemoveEmptyGroupCommand(
			command, begin, end);

			// The markers come from the graph as it stands before the command runs, and the
			// partial sequences are built from those same markers.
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
	 * the new branch's end and branchEnd, so the block comes after the merged blocks.
	 */
	protected void addAfter(BranchEnd branchEnd, Block[] blocksToMerge)
	{
		Node begin = context.getBlockToMove().getBegin();
		Node end = context.getBlockToMove().getEnd();
		// The new pair comes from the node factory and is placed in the graph only by the enclose
		// command below.
		BranchBegin newBranch = 
			getNodeFactory().createBranchPair();
		
		GraphCompoundCommand command = new GraphCompoundCommand(
			getGraph());
		command.addCommand(
			RemoveBlockCommandFactory.createForMove(
			begin, end, context.getClosure()));
		command.addCommand(
			new EncloseInBranchCommand(newBranch, blocksToMerge));
		command.addCommand(new InsertBlockCommand(
			newBranch.getBranchEnd(), branchEnd, begin, end));
		
		HandlerSupport.appendRemoveEmptyGroupCommand(
			command, begin, end);
		
		execute(command);
	}
}
