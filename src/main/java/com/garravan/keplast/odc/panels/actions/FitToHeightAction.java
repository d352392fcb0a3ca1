/*
 * Fits the graph to the panel's height when run, enabled whenever the panel reports that this is
 * possible, bypassing the base edit checks.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class FitToHeightAction extends GraphPanelAction
{
    public FitToHeightAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public boolean isEnabled()
    {
        return getGraphPanel().canFitToHeight();
    }

    public void run()
    {
        this.getGraphPanel().fitToHeight();
    }
}
