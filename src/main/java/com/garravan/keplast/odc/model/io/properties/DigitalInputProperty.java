/*
 * Models a digital input whose value holds a variable name. The name is resolved through the
 * shared HMI variable service to give an event display name and a short text. Each lookup catches
 * any exception and logs a warning. The display name then falls back to the base display name, and
 * the short text falls back to an empty string.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.ITextDisplayProperty;
import com.garravan.keplast.odc.model.core.Property;
import com.garravan.keplast.odc.utils.EventTextProvider;

/**
 * DigitalInputProperty is a special property type for digital inputs
 * in the IO layer descriptions.
 *
 */
public class DigitalInputProperty extends Property implements ITextDisplayProperty {

  private static final Category LOG = Category.getInstance(DigitalInputProperty.class.getName());
	
	/**
	 * The service is fetched once, when the class is initialised, and is shared by every instance.
	 */
	private static HmiVariableService hmiService = HmiVariableService.getService();
	
	/**
	 * Create a digital input property.
	 * @param variable variable
	 */
	public DigitalInputProperty(KVariable variable){
		super(variable);
	}
	
	public void accept(IPropertyVisitor visitor) {
		visitor.visit(this);
	}

	public String getDisplayName() {
		Object value = getValue();
		if (value != null) {
			try {
			  String displayName = null;
			  // Only String values are resolved, so any other value type goes straight to the base
			  // display name.
			  if (value instanceof String) {
				  displayName =
					  EventTextProvider.getNameForEventByHW(
						  hmiService.getTempVariable((String) value, null, false));
			  }
	      // A null result from the event text provider also falls through to the base display
	      // name.
	      if (displayName != null) {
	        return displayName;
	      }
      }
      catch (Exception ex) {
        LOG.warn("Could not get variable for \"" + value + "\"", ex);
      }

		}
		return super.getDisplayName();
	}
	
	/**
	 * Returns the short text of the variable named by the value.
	 */
	public String getTextDisplay() {
		// The text stays empty when the value is null or when the lookup or cast below fails.
		String displayText = "";
		Object varname = getValue();
		if (varname != null) {
			try {
				KVariable kvar = hmiService.getTempVariable(varname.toString(), null, false);
				// The cast requires the resolved variable to be a SysVarTextObject; otherwise the
				// ClassCastException is caught and logged below.
				displayText = ((SysVarTextObject) kvar).getKurzText();
			}
			catch (Exception ex) {
				LOG.warn("Could not get short text for \"" + varname + "\"", ex);
			}			
		}
		return displayText;
	}
}
