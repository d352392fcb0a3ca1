/*
 * Opens a properties dialog for the current graph selection: one selected node gets a
 * PropertiesDialog, and any other selection gets an AggregatePropertiesDialog for the first
 * selected aggregate part. isEnabled checks the same two cases in the same order, and run clears
 * the panel's handler before any dialog is built.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.handlers.HandlerSupport;
import com.garravan.keplast.odc.panels.parts.AggregatePart;
import com.garravan.keplast.odc.panels.properties.AggregatePropertiesDialog;
import com.garravan.keplast.odc.panels.properties.PropertiesDialog;
import com.garravan.keplast.odc.parts.IPart;

public class OpenPropertiesAction extends GraphPanelAction {

    public OpenPropertiesAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    /**
     * Enabled for exactly one selected node, or, for any other selection size, when the panel
     * reports at least one selected aggregate part; a null parts array counts as none.
     */
    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) {
            return false;
        }
        boolean bEnabled = false;
        if (getSelection().size() == 1) {
            bEnabled = true;
        } else {
            final IPart[] parts = getGraphPanel().getSelectedAggregateParts();
            if (parts != null && parts.length > 0) {
                bEnabled = true;
            }
        }
        return bEnabled;
    }

    @Override
    public void run() {
        HandlerSupport.clearHandler(getGraphPanel());
        if (getSelection().size() == 1) {
            final Node node = getSelection().getFirstNode();
            final PropertiesDialog propertiesDialog =
                    new PropertiesDialog(getGraphPanel(), node);
            propertiesDialog.showDialog();
        } else {
            final IPart[] parts = getGraphPanel().getSelectedAggregateParts();
            // Only the first part is used, and only if it is an AggregatePart; otherwise run
            // returns without opening anything.
            if ((parts != null) && (parts.length > 0)
                    && (parts[0] instanceof AggregatePart)) {
                final AggregatePropertiesDialog aggregatePropertiesDialog =
                        new AggregatePropertiesDialog(getGraphPanel(),
                                (AggregatePart) parts[0]);
                aggregatePropertiesDialog.showDialog();
            }
        }
    }
}
