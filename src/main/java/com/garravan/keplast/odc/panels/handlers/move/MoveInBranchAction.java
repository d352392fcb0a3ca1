/*
 * Moves the context's block into one branch of the selected structure: the then or else branch of
 * a condition, or a loop body. When the main loop end is selected, the block goes into the bottom
 * of that loop instead. The menu label comes from a message key, and branchIndex chooses the
 * branch through findInsertPosition. Running queues the block's removal, then re-inserts it into
 * the chosen branch, prepending or appending when the removal deletes a branch across the loop. It
 * then queues group and sequence cleanup and executes everything as one command.
 */
package com.garravan.keplast.odc.panels.handlers.move;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockKind;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.AppendBlockCommand;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.commands.PrependBlockCommand;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommandFactory;
import com.garravan.keplast.odc.panels.commands.RemoveBranchCommand;
import com.garravan.keplast.odc.panels.handlers.HandlerAction;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.partial.sequence.PartialSequences;

public class MoveInBranchAction extends HandlerAction
{
	/**
	 * A message key, resolved through the panel's message provider each time getName is called.
	 */
	private final String name;
	/**
	 * Must match the kind of the selected structure; otherwise canInsertAtTopOfBranch returns
	 * false.
	 */
	private final BlockKind blockKind;
	/**
	 * Passed to findInsertPosition; the handler uses 0 for the then branch or loop body and 1 for
	 * the else branch.
	 */
	private final int branchIndex;
	private final IMoveContext context;

	public MoveInBranchAction(
			IGraphPanel graphPanel,
			String name, BlockKind blockKind, int branchIndex,
			IMoveContext context)
	{
		super(graphPanel);
		this.name = name;
		this.blockKind = blockKind;
		this.branchIndex = branchIndex;
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.panels.handlers.HandlerAction#getName()
	 */
	public String getName()
	{
		return getGraphPanel().getMessageProvider().getString(name);
	}
	
	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.panels.handlers.HandlerAction#isEnabled()
	 */
	public boolean isEnabled()
	{
		// The main loop end is checked first because it needs no structure selection.
		if (isMainLoopEndSelected())
			return canInsertAtBottomOfBranch();

		// Every other target must be a selected structure.
		if (getSelection().isStructureSelected() == false)
			return false;
		return canInsertAtTopOfBranch();
	}
		
	private boolean canInsertAtBottomOfBranch()
	{
		BranchEnd end = 
			getSelectedMainLoopEnd();
		// Keeps a moved group from landing inside another group.
		if (context.containsGroup()
			&& GraphPropertyTester.isInsideGroup(end))
			return false;
		return !isAtBottomOfInsertionBranch(context.getBlockToMove());
	}

	private boolean isAtBottomOfInsertionBranch(Block blockToMove)
	{
		// Der Block liegt bereits unten in der Verzweigung, wenn sein
		// Ende der Anfang der Einfuegeposition ist
		Block block = findInsertPosition(branchIndex);
		// Nodes are compared by reference.
		if (block.getBegin() == blockToMove.getEnd())
			return true;
		return false;
	}
	
	private boolean canInsertAtTopOfBranch()
	{
		// Ein Block kann nicht in die eigene Verzweigung verschoben
		// werden und nicht an die Stelle, an der er bereits liegt
		Node targetNode = 
			getSelection().getStructure().getBegin();
		// When the target's begin is the block's own begin, the block is the selected structure
		// itself.
		if (targetNode == context.getBlockToMove().getBegin())
			return false;
		if (getSelection().isNestedInsideGroup() 
			&& context.containsGroup())
			return false;

		// A CONDITION action is enabled only on a condition begin and a LOOP action only on a loop
		// begin; a LOOP action on a selected condition falls through to false.
		if (blockKind == BlockKind.CONDITION
			&& targetNode.isConditionBegin())
			return !isAtTopOfInsertionBranch(context.getBlockToMove());

		if (blockKind == BlockKind.LOOP
			&& targetNode.isLoopBegin())
			return !isAtTopOfInsertionBranch(context.getBlockToMove());

		return false;
	}
	
	private boolean isAtTopOfInsertionBranch(Block blockToMove)
	{
		// Der Block liegt bereits oben in der Verzweigung, wenn sein
		// Anfang das Ende der Einfuegeposition ist
		Block block = findInsertPosition(branchIndex);
		if (block.getEnd() == blockToMove.getBegin())
			return true;
		return false;
	}
		
	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.panels.handlers.HandlerAction#run()
	 */
	public void run()
	{
		Block blockToMove = context.getBlockToMove();
		Node begin = blockToMove.getBegin();
		Node end = blockToMove.getEnd();

		GraphCompoundCommand command = new GraphCompoundCommand(
			getGraph());
		// The removal is queued first, so the command list can be searched for a branch removal
		// across the loop.
		command.addCommand(
			RemoveBlockCommandFactory.createForMove(
			begin, end, context.getClosure()));

		// The insert position is computed before anything executes, so it refers to the current
		// graph.
		Block block = findInsertPosition(branchIndex);
		// When the removal deletes a branch across the loop and the target starts at an
		// across-loop-top begin, the block is prepended to the target's end instead of being
		// inserted between begin and end.
		if (block.getBegin().isBranchBeginAcrossLoopTop()
			&& containsRemoveBranchAcrossLoop(command))
		{
			command.addCommand(
				new PrependBlockCommand(block.getEnd(), begin, end));
		}
		else
		if (block.getEnd().isBranchEndAcrossLoopBottom()
			&& containsRemoveBranchAcrossLoop(command))
		{
			// The mirror case for an across-loop-bottom end appends the block after the target's
			// begin.
			command.addCommand(
				new AppendBlockCommand(block.getBegin(), begin, end));
		}
		else
		{
			// Otherwise the block is inserted between the target's begin and end.
			command.addCommand(
				new InsertBlockCommand(
				block.getBegin(), block.getEnd(), begin, end));
		}
		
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

		execute(command);
	}

	private boolean containsRemoveBranchAcrossLoop(GraphCompoundCommand command)
	{
		// Nested compound commands are searched recursively, since createForMove can return one
		// that holds a RemoveBranchCommand.
		for (int i = 0; i < command.getCommands().size(); i++)
		{
			Object obj = command.getCommands().elementAt(i);
			if (obj instanceof GraphCompoundCommand
				&& containsRemoveBranchAcrossLoop(
					(GraphCompoundCommand)obj))
				return true;
			
			// Matches a branch removal whose branch begin lies across either the loop top or the
			// loop bottom.
			if (obj instanceof RemoveBranchCommand
				&& (((RemoveBranchCommand)obj).getBranch().isBranchBeginAcrossLoopTop()
				|| ((RemoveBranchCommand)obj).getBranch().isBranchBeginAcrossLoopBottom()))
				return true;
		}
		return false;
	}
}
