/*
 * Offers to insert the context's action parallel to a selection that starts at a position-movement
 * condition node, with its start condition chosen in a dialog. isEnabled and run both find that
 * node through getFirstNode. run changes no graph itself; it builds the new block and a default
 * start condition and hands both, with the selected block, to the dialog.
 */
package com.garravan.keplast.odc.panels.handlers.insert;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.ITemplateAction;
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

class OpenAddParallelWithStartConditionDialogAction extends HandlerAction {
	private final IInsertContext context;

	public OpenAddParallelWithStartConditionDialogAction(IGraphPanel graphPanel, IInsertContext context) {
		super(graphPanel);
		this.context = context;
	}

	@Override
	public String getName() {
		return getGraphPanel().getMessageProvider().getString("Position.ParallelWithStartCondition");
	}

	@Override
	public boolean isEnabled() {
		// Template actions are never offered here. After the getFirstNode check, the rules match
		// InsertParallelAction.canAdd.
		if(context.getActionToInsert() instanceof ITemplateAction) {
			return false;
		}
		if(getFirstNode() == null) {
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
	
	private ProvideConditionNode getFirstNode() {
		final ISelection selection = getSelection();
		if (selection.isEmpty()) {
			return null;
		}
		// A single qualifying node is returned directly. A single node that doesn't qualify falls
		// through to the single-branch test, which checks the begin node of the first selected
		// block.
		if (selection.size() == 1) {
			Node firstNode = selection.getFirstNode();
			if(firstNode instanceof ProvideConditionNode && ((ProvideConditionNode) firstNode).isPositionMovement()) {
				return (ProvideConditionNode) firstNode;
			}
		}
		if (!selection.isSingleBranchSelected()) {
			return null;
		}
		Block block = selection.getBlocks()[0];
		Node node = block.getBegin();
		if(node instanceof ProvideConditionNode && ((ProvideConditionNode)node).isPositionMovement()) {
			return (ProvideConditionNode) node;
		}
		
		return null;
	}
	
	@Override
	public void run() {
	    // Expects isEnabled to have held, since the first block is indexed and getFirstNode's
	    // result is used without checks. The dialog receives that node as its only selectable
	    // node.
	    final Block block = getSelection().getBlocks()[0];
		final Block newBlock = createBlock(context.getActionToInsert());
		if (newBlock == null)
			return;
		
	    final ProvideConditionNode node = getFirstNode();
		final StartCondition condition = StartCondition.createDefaultFor(node);
		final Set selectableNodes = new Set(node);

	    final AddParallelWithStartConditionDialog dialog = new AddParallelWithStartConditionDialog(getGraphPanel(),
	    		block, newBlock, condition, selectableNodes);
	    ((ChangeStartConditionDialog) dialog).showDialog();
	}

	
}
