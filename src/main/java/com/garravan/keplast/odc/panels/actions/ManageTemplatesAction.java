/*
 * Opens the manage-templates dialog for the panel, enabled only when the base edit checks pass and
 * the editor configuration allows teach mode; the short-circuit skips the configuration query when
 * editing is not possible.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.ManageTemplatesDialog;

public class ManageTemplatesAction extends GraphPanelAction
{
    public ManageTemplatesAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public boolean isEnabled()
    {
    	if ( super.isEnabled() &&
    		 ODCEditorConfiguration.isTeachModeAllowed())
    		return true;
    	return false;
    }
    
    public void run()
    {
        ManageTemplatesDialog.show(this.getGraphPanel());
    }
}
