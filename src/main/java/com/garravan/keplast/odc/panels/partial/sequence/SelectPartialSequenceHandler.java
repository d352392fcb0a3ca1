/*
 * Runs the editing mode in which the user picks nodes for one partial sequence. The constructor
 * gathers the time ranges of other existing sequences into a PartSequenceRanges, but only on
 * panels without advanced nodes. activate switches the panel to multi-selection, installs an
 * overpaint provider over those ranges, and on advanced panels preselects the current sequence's
 * nodes. Completing a selection opens a popup offering to define the sequence or cancel.
 * deactivate restores single selection and removes the overpaint.
 */
package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.traversal.NodeSelector;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.SelectionMode;
import com.garravan.keplast.odc.panels.actions.IAction;
import com.garravan.keplast.odc.panels.actions.IActionSet;
import com.garravan.keplast.odc.panels.actions.ToggleMultiSelectionAction;
import com.garravan.keplast.odc.panels.handlers.SelectMultipleNodesHandler;
import com.garravan.keplast.odc.parts.IPart;

import java.util.Enumeration;

public class SelectPartialSequenceHandler extends SelectMultipleNodesHandler {

	private PartialSequences sequences;
	private PartialSequence current;

	private PartSequenceRanges ranges = null;

	public SelectPartialSequenceHandler(IGraphPanel graphPanel,
			PartialSequences sequences, PartialSequence current) {
		super(graphPanel);
		this.sequences = sequences;
		this.current = current;

		ranges = new PartSequenceRanges();
		if (!graphPanel.supportsAdvancedNodes()) {
			appendFreeRanges(sequences, current);
		}
	}

	private void appendFreeRanges(PartialSequences sequences,
			PartialSequence current) {
		// A missing link widens the bound to the int extreme, so a new sequence matches no real
		// start or stop time.
		int beginCurrent = (current.getBegin() != null) ? current
				.getStartTime() : Integer.MIN_VALUE;
		int endCurrent = (current.getEnd() != null) ? current.getStopTime()
				: Integer.MAX_VALUE;

		Enumeration enumSequ = sequences.getCurrentSequencesTable().elements();
		while (enumSequ.hasMoreElements()) {
			PartialSequence curr = (PartialSequence) enumSequ.nextElement();
			int begin = curr.getStartTime();
			int end = curr.getStopTime();
			// Skips any sequence sharing the current start or stop time; this drops the current
			// one itself. For example, with current 10..50, a sequence 10..80 is skipped, while
			// 60..90 is added.
			if (begin == beginCurrent || end == endCurrent) {
				continue;
			}

			ranges.addRange(begin, end);
		}

	}

	protected boolean isReverseMultiSelectionModeSupported() {
		return false;
	}

	public void activate() {
		super.activate();
		getGraphPanel().setSelectedSequenceParts(null);
		getGraphPanel().setSelectionMode(SelectionMode.MULTI);
		getGraphPanel().setOverpaintSequenceParts(
				new SelectSequenceNodeOverpaintProvider(ranges));
	
		// Preselection happens only here, in activate, while the range gathering happens only in
		// the constructor, so each panel kind gets one of the two.
		if (getGraphPanel().supportsAdvancedNodes()) {
			select(current);
		}

	}

	private void select(PartialSequence partialSequence) {
		if (partialSequence == null || !partialSequence.isSet()) {
			return;
		}
		
		IGraphPanel panel = getGraphPanel();
		NodeSelector selector = new NodeSelector();
			
		// The seeds are the node after the begin marker and the node before the end marker, and
		// NodeSelector expands them over the panel graph.
		Node[] nodes = new Node[] { partialSequence.getBegin().getTo(),
				partialSequence.getEnd().getFrom() };
		Node[] closure = selector.getClosure(panel.getGraph(), nodes);
		panel.setSelectedSequenceNodes(closure);
	}

	public void deactivate() {
		super.deactivate();
		getGraphPanel().setSelectionMode(SelectionMode.SINGLE);
		getGraphPanel().setOverpaintSequenceParts(null);
	}

	protected void multipleNodesSelected() {
		// A multiple selection has no click point, so -1, -1 is passed in place of a position.
		completeSelection(-1, -1);
	}

	protected void singleNodeSelected(int x, int y) {
		completeSelection(x, y);
	}

	private void completeSelection(int x, int y) {
		IGraphPanel panel = getGraphPanel();
		IAction[] actions = new IAction[] {
				new DefinePartialSequenceAction(panel, sequences, current),
				new CancelSelectionAction(panel, sequences, current) };
		panel.openPopupMenu(actions, x, y);
	}

	protected void fillActionSet(IActionSet actionSet) {
		super.fillActionSet(actionSet);
		registerViewActions(actionSet);
		actionSet.addAction("multiSelection", new ToggleMultiSelectionAction(getGraphPanel()));
	}

	public boolean canLeaveEditingMode() {
		return false;
	}
	
    
	public void nodeSelectionChanged(IPart[] selectedParts) {
		if (selectedParts != null && selectedParts.length > 0) {
			// The first part of a selection fixes the favour range until the selection is emptied.
			// Later selections do not move it.
			if (ranges.getFavourRange() == null) {
				ranges.setFavourRange(selectedParts[0]);
			}
		} else {
			ranges.setFavourRange(null);
		}

		super.nodeSelectionChanged(selectedParts);
	}
}
