/*
 * When run, shows the panel's view panel and then installs a fresh insert handler bound to the
 * same panel; enablement comes from the base edit checks.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.handlers.insert.InsertHandler;

public class BeginInsertAction extends GraphPanelAction
{
    public BeginInsertAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public void run()
    {
        this.getGraphPanel().showViewPanel(true);
        this.getGraphPanel().setHandler(new InsertHandler(getGraphPanel()));
    }
}
