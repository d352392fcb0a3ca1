package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.utils.EventTextProvider;

/**
 * EventNameProperty is the model for an event name.
 *
 */
public class EventNameProperty extends StringProperty {
	  
  private KVariable hwEndPointName = null;
	
	/**
	 * Create an event name property.
	 * @param variable variable
	 * @param hwEndPointName hardware end point variable
	 */
	public EventNameProperty(KVariable variable, KVariable hwEndPointName) {
		super(variable);
		this.hwEndPointName = hwEndPointName;
	}

	/**
	 * Return the event name (localized).
	 * @return name
	 */
	public String getDisplayName() {
		
		// The localized event name comes from the hardware end point, not from this property's own
		// variable; it falls back when none is found.
		String displayName = EventTextProvider.getNameForEventByHW(hwEndPointName);
		if (displayName != null) {
			return displayName;
		}
		return super.getDisplayName();
	}
}
