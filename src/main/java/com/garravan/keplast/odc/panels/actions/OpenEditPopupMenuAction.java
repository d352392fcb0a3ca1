/*
 * Opens the panel's edit popup menu when run; enablement is left entirely to the panel's own
 * check, replacing the base edit checks.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class OpenEditPopupMenuAction extends GraphPanelAction
{
    public OpenEditPopupMenuAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public void run()
    {
        this.getGraphPanel().openEditPopupMenu();
    }

    public boolean isEnabled()
    {
        return this.getGraphPanel().isEnabledEditPopupMenu();
    }
}
