/*
 * Sets the view's branch coloring mode to the mode fixed at construction and re-lays out the
 * graph; it is enabled only while another mode is active, so the entry for the current mode is
 * disabled.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class ChangeBranchColoringAction extends GraphPanelAction
{
	private int mode;
	public ChangeBranchColoringAction(IGraphPanel graphPanel, int mode)
	{
		super(graphPanel);
		this.mode = mode;
	}

	public boolean isEnabled()
	{
		if (getGraphPanel().getViewSettings().getBranchColoringMode()!=this.mode)
			return true;
		return false;
	}

	public void run()
	{
		IGraphPanel panel = this.getGraphPanel();
		panel.getViewSettings().setBranchColoringMode(this.mode);
		panel.layoutGraph(true);
	}
}
