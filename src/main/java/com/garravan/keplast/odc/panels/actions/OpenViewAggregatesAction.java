/*
 * Opens the aggregates dialog for the graph panel after clearing the panel's handler through
 * HandlerSupport, the same first step the properties and partial-sequence actions take.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.ViewAggregatesDialog;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;

public class OpenViewAggregatesAction extends GraphPanelAction {

    public OpenViewAggregatesAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public void run() {
        HandlerSupport.clearHandler(getGraphPanel());
        final ViewAggregatesDialog viewAggregatesDialog =
                new ViewAggregatesDialog(getGraphPanel());
        viewAggregatesDialog.showDialog();
    }
}
