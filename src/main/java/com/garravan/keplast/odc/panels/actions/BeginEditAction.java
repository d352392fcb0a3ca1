/*
 * Switches the graph panel to its edit handler when run, using the base class enable check.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class BeginEditAction extends GraphPanelAction
{
    public BeginEditAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public void run()
    {
        setHandler(getGraphPanel().getHandlerEdit());
    }
}
