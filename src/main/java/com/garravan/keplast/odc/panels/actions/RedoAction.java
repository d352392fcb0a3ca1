/*
 * Redoes the last undone command on the panel's command stack, and is enabled only while that
 * stack reports something it can redo.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class RedoAction extends GraphPanelAction {

    public RedoAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public boolean isEnabled() {
        return getCommandStack().canRedo();
    }

    @Override
    public void run() {
        getCommandStack().redo();
    }
}
