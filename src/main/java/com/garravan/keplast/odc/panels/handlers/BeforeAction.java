/*
 * Decides whether a node can be inserted before the selection and passes the insertion to subclass
 * hooks. For a single node or a selected structure the target is that node or the structure's
 * begin, and insertion is refused while a start condition sits on the node or a graph start
 * condition points to it. Whole branch-begin rows and multi-block partial branches within one
 * branch go to their own overridable checks, which default to true. run then calls one of the
 * abstract addBefore methods.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * Adds a new node before the selection (if enabled)
 * 
 */
public abstract class BeforeAction extends HandlerAction {
		
	public BeforeAction(IGraphPanel graphPanel) {
		super(graphPanel);
	}
	
	public String getName() {
		return getGraphPanel().getMessageProvider().getString("Position.Before");
	}
	
	public boolean isEnabled() {
		ISelection selection = getSelection();
		
		if (selection.isEmpty()) {
			return false;
		} else if (selection.size() == 1 || selection.isStructureSelected()) {	
			Node node;	
			if (selection.isStructureSelected()) {
				node = selection.getStructure().getBegin();
			} else {
				node = selection.getFirstNode();
			}
			
			// A node carrying its own start condition cannot get a node inserted before it.
			if (node.getStartCondition() != null) {
				return false;
			}
			
			if (node.getGraph().getStartConditions(node) != null) {
				// there is a sequence/aggregate start condition pointing to this node
				return false;
			}
			
			return isAddBeforeNodeEnabled(node);
		} else if (selection.isEntireBranchBeginRowSelected()) {
			return isAddBeforeEntireBranchBeginRowEnabled();
		} else if (selection.isPartialBranchSelected() && selection.hasBlocks() && selection.getBlocks().length > 1) {
			return isAddBeforeBlocksEnabled() && !selection.blocksHaveDifferendBranch();
		} else {
			return false;
		}		
	}
	
	protected boolean isAddBeforeNodeEnabled(Node node) {
		return true;	
	}
	
	protected boolean isAddBeforeEntireBranchBeginRowEnabled() {
		return true;
	}
	
	protected boolean isAddBeforeBlocksEnabled() {
		return true;	
	}
	
	public void run() {
		ISelection selection = getSelection();
		
		if (selection.size() == 1) {
			addBefore(selection.getFirstNode());
		} else if (selection.isStructureSelected()) {
			addBefore(selection.getStructure().getBegin());
		} else if (selection.isEntireBranchBeginRowSelected()) {
			// The branch begin goes through the single-node overload, so it is handled as a Node.
			addBefore(selection.getBranchBegin());
		} else if (selection.isPartialBranchSelected()) {
			addBefore(selection.getBranchBegin(), selection.getBlocksIncludingMarkers());
		}
	}
	
	protected abstract void addBefore(Node node);

	protected abstract void addBefore(BranchBegin branchBegin, Block[] blocks);
}
