/*
 * Fits the graph to the panel width when run; enablement uses the base edit checks.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class FitToWidthAction extends GraphPanelAction
{
    public FitToWidthAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public void run()
    {
        getGraphPanel().fitToWidth();
    }

}
