/*
 * Toggles display of active times on the panel; the pressed state is read from the panel each time
 * instead of a stored flag, so it follows the panel's current visibility.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * The ToggleActiveTimeAction turns on or off the visibility of the active times of
 * the nodes.
 */
public class ToggleActiveTimeAction extends GraphPanelAction implements IToggleAction {

    public ToggleActiveTimeAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    /**
     * Enabled only when the panel allows active times to be shown and its mode is 0.
     */
    @Override
    public boolean isEnabled() {
        if (getGraphPanel().isActiveTimeVisibleAllowed()
                && getGraphPanel().getMode() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void run() {
        getGraphPanel().toggleShowActiveTime();
    }

    @Override
    public boolean isPressed() {
        return getGraphPanel().isActiveTimeVisible();
    }
}
