/*
 * Restores the panel's default horizontal scale when run; unlike the vertical variant, it relies
 * on the base edit checks.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class DefaultHorizontalScalingAction extends GraphPanelAction
{
    public DefaultHorizontalScalingAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public void run()
    {
        this.getGraphPanel().defaultScaleHorizontal();
    }
}
