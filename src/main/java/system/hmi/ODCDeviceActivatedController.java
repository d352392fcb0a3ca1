/*
 * Reports a widget as enabled from a boolean PLC variable of a function unit, but only while the
 * inherited sequence-editor flag is set; otherwise isEnabled returns true. setFunctionUnit
 * registers the variable and subscribes this object for changes. After that, valueChanged caches
 * the PLC value in bActivatedFlagValue for isEnabled to read.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.util.KPVisibilityChangedHandler;
import com.garravan.util.VisibilityCtrlInterface2;

/**
 * Disables the associated widget when control data set have the value false. 
 * Otherwise it is "active".
 */
public class ODCDeviceActivatedController extends ODCEditEnabledController implements VisibilityCtrlInterface2, ValueChangedListener
{
	/**
	 * Log4j Logging category.
	 */

	protected static final Category CAT = Category.getInstance("ODCDeviceActivatedController");

	protected KVariable kvarDeviceActivated = null;
	protected String sFunctionUnitName = null;
	/**
	 * Starts true, so the widget counts as activated before the first change event arrives or when
	 * registration failed.
	 */
	protected boolean bActivatedFlagValue = true;


	public	boolean	isEnabled()
	{
		// Unlike the parent, where a cleared editor flag disables the widget, a cleared flag here
		// enables it regardless of the PLC value.
		if (super.bEditorControlled)
			return bActivatedFlagValue;
		else
			return true;
		

	}

	public void setFunctionUnit(String fu)
	{
		this.sFunctionUnitName = fu;

		try {
			// The name is the unit name plus ".sv_bDeviceActivated", e.g. "Mold1" gives
			// "Mold1.sv_bDeviceActivated".
			this.kvarDeviceActivated = KPVisibilityChangedHandler.getInstance().registerVariable(this.sFunctionUnitName + ".sv_bDeviceActivated");
			HmiVariableService.registerVariable(kvarDeviceActivated, null, this, KBoolean.class);
		} catch( NetworkException ex ) {
			CAT.debug("Variable for activated/deactived not found! - " + ex.getMessage(), ex);
		} catch (VartypeException ex) {
			CAT.warn("Could not register variable! " + ex.getMessage(), ex);
		} catch (Exception ex) {
			CAT.error(ex.getMessage());
		}

		// Runs whether or not registration succeeded; the hook below is empty here.
		this.initController();
	}

	protected void initController()
	{
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent)
	 */
	public void valueChanged(ValueChangedEvent event) 
	{
	   try {
		   // Reads the registered variable itself rather than anything carried by the event.
		   bActivatedFlagValue = kvarDeviceActivated.getBooleanValue();
	   } catch (VartypeException e) {
		   CAT.debug(e);
	   }
	}
}
