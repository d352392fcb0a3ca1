/*
 * Shows the sequence data mask by class name through the KvFrame singleton, enabled only when
 * teach mode is allowed, the panel is in mode 0 and the current user's level is at least the
 * process expert level.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.panels.IGraphPanel;

public class OpenFileMaskAction extends GraphPanelAction
{
	/**
	 * Minimum user level, compared with >= in isEnabled, so a user exactly at this level passes.
	 */
	private int iDisplayLevel = IPlastUserLevels.LEVEL_PROCESS_EXPERT;
	
    public OpenFileMaskAction(IGraphPanel graphPanel)
    {
        super(graphPanel);
    }

    public boolean isEnabled()
    {
    	if ( ODCEditorConfiguration.isTeachModeAllowed() &&
    		 getGraphPanel().getMode() == 0 &&
    		 (KvsUserManager.getSharedInstance().getCurrentUser().getUserLevel() >= iDisplayLevel))
    		return true;
    	return false;
    }
    
    public void run()
    {
        KvFrame.getInstance().showMask("com.garravan.keplast.odc.utils.SequenceDataMask");
    }
}
