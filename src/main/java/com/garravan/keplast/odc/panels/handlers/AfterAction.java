/*
 * Decides whether a node can be added after the current selection and passes the insertion to
 * subclass hooks. isEnabled sorts the selection into a single node, a selected structure, a whole
 * branch-end row or a partial branch, then asks an overridable check that defaults to true. run
 * repeats the same sorting and calls one of the two abstract addAfter methods.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * Adds a new node after the selection (if enabled)
 * 
 */
public abstract class AfterAction extends HandlerAction {
	
	public AfterAction(IGraphPanel graphPanel) {
		super(graphPanel);
	}
	
	public String getName() {
		String key = "Position.After";
		return getGraphPanel().getMessageProvider().getString(key);
	}
	
	public boolean isEnabled() {
		ISelection selection = getSelection();
		
		if (selection.isEmpty()) {
			return false;
		} else if (selection.size() == 1) {
			return isAddAfterNodeEnabled(getSelection().getFirstNode());
		} else if (selection.isStructureSelected()) {
			// A selected structure is treated as its end node, so the insertion lands after the
			// whole structure.
			return isAddAfterNodeEnabled(getSelection().getStructure().getEnd()); 
		} else if (selection.isEntireBranchEndRowSelected()) {
			return isAddAfterEntireBranchEndRowEnabled();
		} else if (selection.isPartialBranchSelected() && selection.hasBlocks() && selection.getBlocks().length > 1) {
			// A partial branch qualifies only with more than one block, all belonging to one
			// branch.
			return isAddAfterBlocksEnabled() && !selection.blocksHaveDifferendBranch();
		} else {
			return false;
		}		
	}
	
	protected boolean isAddAfterNodeEnabled(Node node) {
		return true;	
	}
	
	protected boolean isAddAfterEntireBranchEndRowEnabled() {
		return true;
	}
	
	protected boolean isAddAfterBlocksEnabled() {
		return true;	
	}
	
	public void run() {
		ISelection selection = getSelection();
		
		if (selection.size() == 1) {
			addAfter(selection.getFirstNode());
		} else if (selection.isStructureSelected()) {
			addAfter(selection.getStructure().getEnd());
		} else if (selection.isEntireBranchEndRowSelected()) {
			// The branch end goes through the single-node overload, so it is handled as a Node.
			addAfter(selection.getBranchEnd());
		} else if (selection.isPartialBranchSelected()) {
			addAfter(selection.getBranchEnd(), selection.getBlocksIncludingMarkers());
		}		
	}
	
	protected abstract void addAfter(Node node);

	protected abstract void addAfter(BranchEnd branchEnd, Block[] blocks);
}
