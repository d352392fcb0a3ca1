/*
 * Sets the view's path highlighting mode to the mode fixed at construction and re-lays out the
 * graph; it is enabled only while another mode is active, so the entry for the current mode is
 * disabled.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class ChangePathHighlightingAction extends GraphPanelAction
{
	private int mode;
	public ChangePathHighlightingAction(IGraphPanel graphPanel, int mode)
	{
		super(graphPanel);
		this.mode = mode;
	}

	public boolean isEnabled()
	{
		if (getGraphPanel().getViewSettings().getPathHighlightingMode()!=this.mode)
			return true;
		return false;
	}

	public void run()
	{
		IGraphPanel panel = this.getGraphPanel();
		panel.getViewSettings().setPathHighlightingMode(this.mode);
		panel.layoutGraph(true);
	}
}
