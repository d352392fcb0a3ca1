/*
 * Asks the panel to open its view popup menu; enabling is left to the inherited GraphPanelAction
 * check.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class OpenViewPopupAction extends GraphPanelAction {

    public OpenViewPopupAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public void run() {
        getGraphPanel().openViewPopupMenu();
    }
}
