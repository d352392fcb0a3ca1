package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.actions.GraphPanelAction;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;

/**
 * Hides all sequences and reopens the dialog.
 */
public abstract class OpenDialogAction extends GraphPanelAction {
	private PartialSequences sequences;	
	private PartialSequence current;

	public OpenDialogAction(IGraphPanel panel, PartialSequences sequences, 
										PartialSequence current) {
		super(panel);
		
		this.sequences = sequences;
		this.current = current;		
	}

	protected PartialSequences getPartialSequences() {
		return sequences;
	}
	
	protected PartialSequence getCurrentSequence() {
		return current;
	}

	/**
	 * The previous view settings must be saved before the undo, which changes the graph.
	 */
	public void run() {
		IGraphPanel panel = getGraphPanel();
		sequences.setPreviousViewSettings(panel.getViewSettings());
		
		
		// make sure no partial sequence is visible 
		// we pause the graph event while in
		// undo regeneration so that views are not reset
		// which would behave bad because we show the stuff later
		Graph graph = panel.getGraph();
		try {
			// The undo removes the shown markers; notifications are paused so views keep their
			// state, and listeners get a single notice.
			graph.pauseNotifications();
			panel.getCommandStack().undo();		
			graph.notifyGraphChangedListeners();
		} finally {
			graph.resumeNotifications();	
		}
		
		
		// Clears the handler so graph clicks do nothing while the dialog is open.
		HandlerSupport.clearHandler(panel);
		
		ChangePartialSequenceDialog dialog 
			= new ChangePartialSequenceDialog(panel, sequences, current);
		dialog.showDialog();
	}
	

}
