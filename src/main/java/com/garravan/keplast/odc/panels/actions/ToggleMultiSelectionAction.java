/*
 * Delegates the switch to the panel's toggleMultiSelection and keeps no state; enabling is left to
 * the inherited GraphPanelAction check.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * The ToggleMultiSelectionAction switches the multi-selection mode.
 */
public class ToggleMultiSelectionAction extends GraphPanelAction {

    public ToggleMultiSelectionAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public void run() {
        getGraphPanel().toggleMultiSelection();
    }
}
