/*
 * Applies the panel's changes by running an ApplyChangesOperation through the panel; it is offered
 * only when the command stack reports changes and the panel reports a valid graph, so an invalid
 * graph is not applied from here.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.operations.ApplyChangesOperation;

public class SaveAction extends GraphPanelAction {

    public SaveAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public boolean isEnabled() {
        if (getCommandStack().hasChanged() && getGraphPanel().isGraphValid()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void run() {
        final IGraphPanel panel = getGraphPanel();
        panel.run(new ApplyChangesOperation(panel));
    }
}
