/*
 * Restores the panel's default vertical scale, enabled whenever the panel reports it can, which
 * replaces the base aggregate and read-only checks.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class DefaultVerticalScalingAction extends GraphPanelAction
{
    public DefaultVerticalScalingAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public boolean isEnabled()
    {
        return this.getGraphPanel().canDefaultScaleVertically();
    }

    public void run()
    {
        this.getGraphPanel().defaultScaleVertically();
    }
}
