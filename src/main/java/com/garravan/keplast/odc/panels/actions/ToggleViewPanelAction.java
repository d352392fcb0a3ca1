package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * The ToggleViewPanelAction turns on or off the visibility of the view panel.
 */
public class ToggleViewPanelAction extends GraphPanelAction implements
        IToggleAction {

    public ToggleViewPanelAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public void run() {
        final IGraphPanel panel = getGraphPanel();
        // Flips the view panel to the opposite of its current state.
        panel.showViewPanel(!panel.isViewPanelShown());
    }

    @Override
    public boolean isPressed() {
        return getGraphPanel().isViewPanelShown();
    }
}
