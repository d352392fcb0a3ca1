/*
 * Opens the partial-sequences dialog for the graph panel, clearing the panel's handler through
 * HandlerSupport first, as the properties and aggregates actions also do before showing a dialog.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.ViewPartialSequencesDialog;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;

public class OpenViewPartialSequencesAction extends GraphPanelAction {

    public OpenViewPartialSequencesAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public void run() {
        HandlerSupport.clearHandler(getGraphPanel());
        final ViewPartialSequencesDialog viewpartialSequencesDialog =
                new ViewPartialSequencesDialog(getGraphPanel());
        viewpartialSequencesDialog.showDialog();
    }
}
