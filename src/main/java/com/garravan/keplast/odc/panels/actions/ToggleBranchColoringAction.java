/*
 * Each instance is bound to one branch coloring mode; running it sets the view settings to that
 * mode, or back to 0 when it is already active, then lays out the graph again so the change is
 * drawn.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * The ToggleBranchColoringAction that turns on or off branch coloring in the
 * graph.
 */
public class ToggleBranchColoringAction extends GraphPanelAction implements
        IToggleAction {

    private int mode;

    public ToggleBranchColoringAction(final IGraphPanel graphPanel, final int mode) {
        super(graphPanel);
        this.mode = mode;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Example with mode 2: a current mode of 2 becomes 0 and isPressed turns false; a current mode
     * of 0 or 1 becomes 2.
     */
    @Override
    public void run() {
        final IGraphPanel panel = getGraphPanel();
        if (panel.getViewSettings().getBranchColoringMode() == mode) {
            panel.getViewSettings().setBranchColoringMode(0);
        } else {
            panel.getViewSettings().setBranchColoringMode(mode);
        }
        panel.layoutGraph(true);
    }

    @Override
    public boolean isPressed() {
        if (getGraphPanel().getViewSettings().getBranchColoringMode() == mode) {
            return true;
        } else {
            return false;
        }
    }
}
