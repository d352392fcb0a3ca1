/*
 * Opens the panel's file popup menu when run, enabled whenever the panel's own check allows it
 * rather than the base edit checks.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class OpenFilePopupAction extends GraphPanelAction
{
    public OpenFilePopupAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public void run()
    {
        this.getGraphPanel().openFilePopupMenu();
    }

    public boolean isEnabled()
    {
        return getGraphPanel().isEnabledFilePopupMenu();
    }
}
