/*
 * Undoes the last command on the panel's command stack, and is enabled only while that stack
 * reports something it can undo.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class UndoAction extends GraphPanelAction {

    public UndoAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public boolean isEnabled() {
        return getCommandStack().canUndo();
    }

    @Override
    public void run() {
        getCommandStack().undo();
    }
}
