/*
 * Moves the block from the move context into a new pair of parallel branches that straddle a
 * loop's cycle boundary. The selected block across the cycle is split: its upper part is enclosed
 * in a new top branch, and its lower part is enclosed in the matching bottom branch. Each new
 * branch gets an extra path holding a void node. The moved block is then removed and placed at the
 * bottom branch's void node. All steps go into one compound command that runs at the end.
 */
package com.garravan.keplast.odc.panels.handlers.move;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BlockAndBranch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.GraphCompoundCommand;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.EncloseInBranchCommand;
import com.garravan.keplast.odc.panels.commands.InsertBlockCommand;
import com.garravan.keplast.odc.panels.commands.RemoveBlockCommandFactory;
import com.garravan.keplast.odc.panels.handlers.HandlerAction;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.partial.sequence.PartialSequences;

public class MoveParallelAcrossCycleAction extends HandlerAction {
	/**
	 * Supplies the block to move and its node closure, and is read only in run.
	 */
	private final IMoveContext context;

	public MoveParallelAcrossCycleAction(IGraphPanel nodePanel, IMoveContext context) {
		super(nodePanel);
		this.context = context;
	}

	@Override
	public String getName() {
		return getGraphPanel().getMessageProvider().getString("Position.ParallelAcrossCycle");
	}

	@Override
	public boolean isEnabled() {
		return getSelection().isBlockAcrossCycleSelected();
	}

	@Override
	public void run() {
		BlockAndBranch blockAndBranch = getSelection().getBlockAcrossCycle();
		
		BranchBegin mainLoop;
		BranchBegin topBranchBegin;
		BranchEnd bottomBranchEnd;
		// Without an enclosing across-loop branch, the block sits directly in the main loop, so
		// the loop's own begin and end bound it. Otherwise the selected branch and the end of its
		// bottom counterpart bound it, and the loop comes from that branch.
		if (blockAndBranch.getBranchBegin() == null) {
			mainLoop = GraphSupport.findMainLoop(blockAndBranch.getEnd());
			topBranchBegin = mainLoop;
			bottomBranchEnd = topBranchBegin.getBranchEnd();
		} else {
			mainLoop = blockAndBranch.getBranchBegin().getLoopForBranchAcrossLoop();
			topBranchBegin = blockAndBranch.getBranchBegin();
			bottomBranchEnd = topBranchBegin.getBrachBeginAcrossLoopBottom().getBranchEnd();
		}

		GraphCompoundCommand command = new GraphCompoundCommand(getGraph());

		// The upper part runs from the node after the top boundary to the selected block's end.
		Block topBlock = new Block(topBranchBegin.getFirstSuccessor(), blockAndBranch.getEnd());
		// The factory pairs the new top branch with a bottom branch, which is reached below
		// through getBrachBeginAcrossLoopBottom.
		BranchBegin topBranch = getNodeFactory().createTopAndBottomBranchAcrossLoop(mainLoop); 
		command.addCommand(new EncloseInBranchCommand(topBranch, new Block[] { topBlock }));

		Node voidNode = getNodeFactory().createVoidNode();
		// The void node gives the top branch a path that matches the one the bottom branch
		// receives for the moved block.
		command.addCommand(new InsertBlockCommand(topBranch, topBranch.getBranchEnd(), voidNode, voidNode));

		// The lower part runs from the selected block's begin to the node just before the bottom
		// boundary's branch end.
		Block bottomBlock = new Block(blockAndBranch.getBegin(), bottomBranchEnd.getFirstPredecessor());
		BranchBegin bottomBranch = topBranch.getBrachBeginAcrossLoopBottom(); 
		command.addCommand(new EncloseInBranchCommand(bottomBranch, new Block[] { bottomBlock }));

		Node insertPlaceholder = getNodeFactory().createVoidNode();
		command.addCommand(new InsertBlockCommand(bottomBranch, bottomBranch.getBranchEnd(), insertPlaceholder, insertPlaceholder));
		
		Block blockToMove = context.getBlockToMove();
		command.addCommand(RemoveBlockCommandFactory.createForMove(blockToMove.getBegin(), blockToMove.getEnd(), context.getClosure()));
		// The placeholder, not the branch end, is the insertion anchor, so the moved block lands
		// on the path the placeholder opened.
		command.addCommand(new InsertBlockCommand(bottomBranch, insertPlaceholder, blockToMove.getBegin(), blockToMove.getEnd()));
		
		// A moved branch pair also needs each of its paths carried over, and MoveHelper appends
		// that work to the same command.
		if (blockToMove.getBegin() instanceof BranchBegin && blockToMove.getEnd() instanceof BranchEnd) {
			MoveHelper.moveEachBranchPath(bottomBranch, (BranchBegin) blockToMove.getBegin(), (BranchEnd) blockToMove.getEnd(), command, context);
		}
		
		Node root = getGraphPanel().getGraph().getRoot();
		// Markers and partial sequences are read from the graph before the command runs.
		MarkerBegin[] markers = getGraph().extractMarkers();
		PartialSequences partialSequences = new PartialSequences(root.getNodeFactory(), markers, getGraphPanel().getViewSettings());
		HandlerSupport.appendRemoveEmptySequenceCommand(markers, getGraphPanel().getSequenceNames(), partialSequences);
		
		execute(command);
	}
}
