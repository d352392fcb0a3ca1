/*
 * Enables a control only while the active-editors variable reads zero and the auto-cycle flag is
 * false. The control is always visible. Both variables are registered once in the constructor, and
 * isEnabled checks them on each call.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.util.KPVisibilityChangedHandler;
import com.garravan.util.VisibilityCtrlInterface;

public class UseProgramSwitchController implements VisibilityCtrlInterface {

	protected static final Category CAT = Category.getInstance("UseProgramSwitchController");	
	
	private KVariable kvarActiveEditors = null;
	private KVariable kvarAutoCycle = null;	
	
	public UseProgramSwitchController()
	{
		// If registration throws, any variable still null is skipped later by isEnabled.
		try
		{
			kvarActiveEditors = KPVisibilityChangedHandler.getInstance().registerVariable("ODC1.sv_iActiveEditors");
			kvarAutoCycle = KPVisibilityChangedHandler.getInstance().registerVariable("system.sv_bAutoCycleRunning");			
		}
		catch (Exception ex)
		{
			CAT.error("Could not find variable!", ex);
		}
	}		
	
	public boolean isEnabled() {
		
		// Starting at false means a missing or unreadable editor variable leaves the control
		// disabled whatever the auto-cycle flag says.
		boolean bEnabled = false;
		
		if (kvarActiveEditors != null)
		{		
			try 
			{
				// Refreshes the editor variable before it is compared with zero.
				HmiVariableService.getService().readValue(kvarActiveEditors);
				bEnabled = (kvarActiveEditors.getIntValue() == 0);
			} 
			catch (Exception ex) 
			{
				CAT.error("Could not read variable!", ex);
			}
		}
		
		if(kvarAutoCycle != null)
		{
			try 
			{
				// The flag is only ANDed in, so it can disable but never enable; if reading it
				// throws, the earlier result stands.
				bEnabled = bEnabled && (!kvarAutoCycle.getBooleanValue());
			} 
			catch (Exception ex) 
			{
				CAT.error("Could not read variable!", ex);
			}			
		}
		
		return bEnabled;
		
	}

	public boolean isVisible() {
		return true;
	}
	
}
