/*
 * Menu action that opens the partial sequence dialog exactly as its parent does and only supplies
 * its own localized name under CancelSelectionAction.Name.
 */
package com.garravan.keplast.odc.panels.partial.sequence;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class CancelSelectionAction extends OpenDialogAction {

	public CancelSelectionAction(IGraphPanel panel, 
								 PartialSequences sequences, PartialSequence current) {
		super(panel, sequences, current);
	}

	public String getName() {
		return getGraphPanel().getMessageProvider().
			getString("CancelSelectionAction.Name");		
	}
	
}
