/*
 * Fits the graph to the panel's size when run, enabled whenever the panel reports that this is
 * possible, bypassing the base edit checks.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class FitToSizeAction extends GraphPanelAction
{
    public FitToSizeAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public boolean isEnabled()
    {
        return this.getGraphPanel().canFitToSize();
    }

    public void run()
    {
        this.getGraphPanel().fitToSize();
    }
}
