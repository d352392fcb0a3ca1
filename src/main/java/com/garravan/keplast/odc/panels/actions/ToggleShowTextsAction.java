/*
 * Toggles node texts on the panel. It is enabled only while icons are showing, matching
 * ToggleShowIconsAction, so neither action is offered while the other element is hidden.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * The ToggleShowTextsAction turns on or off the visibility of the nodes texts.
 */
public class ToggleShowTextsAction extends GraphPanelAction implements
        IToggleAction {

    public ToggleShowTextsAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public boolean isEnabled() {
        return getGraphPanel().isIconsShowing();
    }

    @Override
    public void run() {
        getGraphPanel().toggleShowTexts();
    }

    @Override
    public boolean isPressed() {
        return getGraphPanel().isTextsShowing();
    }
}
