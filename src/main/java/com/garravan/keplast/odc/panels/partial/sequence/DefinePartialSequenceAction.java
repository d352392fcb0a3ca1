package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.keplast.odc.model.graph.Block;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Link;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * Provides a menu entry that defines the selection as a new
 * partial sequence. Tries to correct the selection in case it
 * is <i>not</i> a valid partial sequence.
 */
public class DefinePartialSequenceAction extends OpenDialogAction {
	
	public DefinePartialSequenceAction(IGraphPanel panel, PartialSequences sequences, 
										PartialSequence current) {
		super(panel, sequences, current);
	}

	public String getName() {
		return getGraphPanel().getMessageProvider().
					getString("DefinePartialSequenceAction.Name");
	}
	

	
	/**
	 * In advanced mode only a regular block, possibly across a group, qualifies; otherwise any
	 * non-empty selection does.
	 */
	public boolean isEnabled() {
		ISelection selection = getGraphPanel().getSelection();
		
		if (getGraphPanel().supportsAdvancedNodes()) {
			if ((!selection.isRegularBlockSelected()) 
				&& (!selection.isRegularBlockAcrossGroupSelected())) {
				return false;
			}
		} else {
			// TODO - we should disable this if
			// mixed selection and make the displayed 
			// name mixed as well
			if (selection.isEmpty()) {
				return false;
			}		
		}
		return true;
	}
	
	public void run() {		
		ISelection selection = getGraphPanel().getSelection();
		Node[] nodes = selection.getNodes();
		if (getGraphPanel().supportsAdvancedNodes()) {
			Block block = selection.getRegularBlock();
			if (block == null) {
				block = selection.getRegularBlockAcrossGroup();
			}
			// The enable check ensures one of the two block lookups succeeds.
			setPartialSequence(block.getBegin(), block.getEnd());
		} else {
			setPartialSequence(getFirst(nodes), getLast(nodes));	
		}
		
		super.run();
	}

	private Node getFirst(Node[] nodes) {
		// The earliest start time wins; when times are equal, the first node in the array is kept.
		int time = Integer.MAX_VALUE;
		Node first = null;
		for (int i = 0; i < nodes.length; i++) {
			Node node = nodes[i];
			if (node.getStartTime() < time) {
				first = node;
				time = node.getStartTime();
			}			
		}		
		// An empty selection leaves first null, and the predecessor lookup then receives null.
		return getBranchBeginIfAtTopOfBranch(first);
	}
	
	/**
	 * If the node is first in a branch, 
	 * returns the branch begin as first node.
	 */
	private Node getBranchBeginIfAtTopOfBranch(Node node) {
		Node predecessor = getPartialSequences().getPredecessor(node);
		// Climbs through nested branch begins so that a sequence starting a branch includes the
		// whole branch opening.
		while (predecessor instanceof BranchBegin) {
			node = predecessor;
			predecessor = getPartialSequences().getPredecessor(node);
		}
		return node;
	}

	private Node getLast(Node[] nodes) {
		int time = Integer.MIN_VALUE;
		Node last = null;
		for (int i = 0; i < nodes.length; i++) {
			Node node = nodes[i];
			if (node.getStopTime(false) > time) {
				last = node;
				time = node.getStopTime(false);
			}			
		}		
		return getBranchEndIfAtBottomOfBranch(last);
	}
	
	/**
	 * If the node is last in a branch, 
	 * returns the branch end as last node.
	 */
	private Node getBranchEndIfAtBottomOfBranch(Node node) {
		Node successor = getPartialSequences().getSuccessor(node);
		while (successor instanceof BranchEnd) {
			node = successor;
			successor = getPartialSequences().getSuccessor(node);
		}
		return node;
	}
	
	private void setPartialSequence(Node first, Node last) {
		PartialSequences sequences = getPartialSequences();
		Node predecessor = sequences.getPredecessor(first);
		// The links reach one node outside the range on each side, which is what the dialog later
		// shows as start and stop times.
		Link begin = new Link(predecessor, first);
		
		Node successor = sequences.getSuccessor(last);
		Link end = new Link(last, successor);
		
		PartialSequence current = getCurrentSequence();
		current.set(begin, end);
	}

}
