/*
 * Runs a load operation through the panel when triggered, passing false as the operation's flag;
 * enablement comes from the base edit checks.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.operations.LoadOperation;

public class LoadAction extends GraphPanelAction
{
    public LoadAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public void run()
    {
        IGraphPanel panel = this.getGraphPanel();
        panel.run(new LoadOperation(panel, false));
    }
}
