/*
 * Opens the dialog for moving a block parallel to the selection with a start condition. The action
 * is enabled only when the selection resolves to a ProvideConditionNode flagged for position
 * movement. On panels without advanced nodes it also applies the same aggregate-track test as
 * MoveParallelAction. run builds a default condition for that node and shows the dialog, with that
 * node as the only selectable node.
 */
package com.garravan.keplast.odc.panels.handlers.move;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.GraphPropertyTester;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.ChangeStartConditionDialog;
import com.garravan.keplast.odc.panels.handlers.HandlerAction;
import com.garravan.keplast.odc.utils.Set;

class OpenMoveParallelWithStartConditionDialogAction extends HandlerAction {

	/**
	 * Supplies the block to move and its closure for both the enabling test and the dialog.
	 */
	private final IMoveContext context;

	
	public OpenMoveParallelWithStartConditionDialogAction(IGraphPanel nodePanel, IMoveContext context) {
		super(nodePanel);
		this.context = context;
	}
	
	
	@Override
	public String getName() {
		return getGraphPanel().getMessageProvider().getString("Position.ParallelWithStartCondition");
	}
	

	@Override
	public boolean isEnabled() {
		ProvideConditionNode node = getFirstNode();
		if (node == null) return false;
		
		if (getGraphPanel().supportsAdvancedNodes()) {
			return true;
		} else {
			Set nodesToMove = context.getClosure();
			Node branch = getSelection().getFirstNode();
			Set selection = getSelection().getClosure();

			return GraphPropertyTester.areAggregateTracksEmpty(nodesToMove, branch, selection);
		}
	}

	
	/**
	 * Accepts a single selected node that is a position-movement ProvideConditionNode. If a lone
	 * node fails that test, the method falls through to the single-branch case, where the begin
	 * node of the first selected block must pass the same test. It returns null otherwise.
	 */
	private ProvideConditionNode getFirstNode() {
		ISelection selection = getSelection();
		if (selection.isEmpty()) return null;
		
		if (selection.size() == 1) {
			Node firstNode = selection.getFirstNode();
			if ((firstNode instanceof ProvideConditionNode) && ((ProvideConditionNode) firstNode).isPositionMovement()) {
				return (ProvideConditionNode) firstNode;
			}
		}

		if (!selection.isSingleBranchSelected()) return null;
		
		Block selectedBlock = selection.getBlocks()[0];
		Node firstNode = selectedBlock.getBegin();
		if ((firstNode instanceof ProvideConditionNode) && ((ProvideConditionNode) firstNode).isPositionMovement()) {
			return (ProvideConditionNode) firstNode;
		}
		
		return null;
	}
	

	@Override
	public void run() {
		// The first selected block becomes the block that the new branch pair encloses.
		Block targetBlock = getSelection().getBlocks()[0];
		Block blockToMove = context.getBlockToMove();

		ProvideConditionNode node = getFirstNode();
		StartCondition condition = StartCondition.createDefaultFor(node);
		
		// Only the condition node itself can be picked in the dialog.
		Set selectableNodes = new Set(node);

		ChangeStartConditionDialog parallelDialog = new MoveParallelWithStartConditionDialog(getGraphPanel(),
																						 targetBlock,
																						 blockToMove,
																						 context.getClosure(),
																						 condition,
																						 selectableNodes);
		parallelDialog.showDialog();
	}
}
