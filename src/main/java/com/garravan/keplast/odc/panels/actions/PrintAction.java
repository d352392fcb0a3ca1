/*
 * Hands printing to the graph panel and stays enabled regardless of selection or the inherited
 * check.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class PrintAction extends GraphPanelAction {

    public PrintAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void run() {
        getGraphPanel().print();
    }
}
