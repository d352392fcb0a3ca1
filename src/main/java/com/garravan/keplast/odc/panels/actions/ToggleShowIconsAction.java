/*
 * Toggles node icons on the panel. It is enabled only while texts are showing, and
 * ToggleShowTextsAction mirrors this on icons, so neither action is offered while the other
 * element is hidden.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * The ToggleShowIconsAction turns on or off the visibility of the nodes icons.
 */
public class ToggleShowIconsAction extends GraphPanelAction implements
        IToggleAction {

    public ToggleShowIconsAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public boolean isEnabled() {
        return getGraphPanel().isTextsShowing();
    }

    @Override
    public void run() {
        getGraphPanel().toggleShowIcons();
    }

    @Override
    public boolean isPressed() {
        return getGraphPanel().isIconsShowing();
    }
}
