/*
 * Each instance is bound to one path highlighting mode; running it sets the view settings to that
 * mode, or back to 0 when it is already active, then lays out the graph again.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * The TogglePathHighlightingAction toggles the path highlighting in the graph.
 */
public class TogglePathHighlightingAction extends GraphPanelAction implements
        IToggleAction {

    private int mode;

    public TogglePathHighlightingAction(final IGraphPanel graphPanel, final int mode) {
        super(graphPanel);
        this.mode = mode;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Example with mode 1: a current mode of 1 becomes 0 and isPressed turns false; a current mode
     * of 0 or 3 becomes 1.
     */
    @Override
    public void run() {
        final IGraphPanel panel = getGraphPanel();
        if (panel.getViewSettings().getPathHighlightingMode() == mode) {
            panel.getViewSettings().setPathHighlightingMode(0);
        } else {
            panel.getViewSettings().setPathHighlightingMode(mode);
        }
        panel.layoutGraph(true);
    }

    @Override
    public boolean isPressed() {
        if (getGraphPanel().getViewSettings().getPathHighlightingMode() == mode) {
            return true;
        } else {
            return false;
        }
    }
}
