/*
 * Models an event step in a sequence, typed by an EventType and holding two PLC variables, one for
 * the event's text and one for its hardware endpoint. getEventName builds the shown label from
 * these variables, and accept sends the action to the visitor's IEventAction overload.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.utils.EventTextProvider;

public class EventAction extends Action implements IEventAction {
    
    private EventType type;
    private KVariable kvarEventActionText;
    private KVariable kvarHWEndpoint;
    
    public EventAction(int id, String name, EventType type, Aggregate aggregate, String iconName, KVariable eventActionTextVar, KVariable hwEndpoint, 
        			   boolean safetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly)
    {
        super(id, name, aggregate, iconName, safetyRelevant, continuesWithoutReady, bIsReadOnly);
        this.type = type;
        kvarEventActionText = eventActionTextVar;
        kvarHWEndpoint = hwEndpoint;
    }
    
    /**
     * The body is empty, so this override does not store the given duration.
     */
    public void setDuration(int duration) {
    }
    
    /* (non-Javadoc)
     * @see com.garravan.keplast.odc.model.core.IEventAction#getEventType()
     */
    public EventType getEventType() {
        return type;
    }
    
    /* (non-Javadoc)
     * @see com.garravan.keplast.odc.model.core.IAction#accept(com.garravan.keplast.odc.model.core.IActionVisitor)
     */
    public boolean accept(IActionVisitor visitor) {
        return visitor.visit(this);
    }

	public String getEventName() {
		String eventName = null;
        // The prefix is the name that EventTextProvider finds for the hardware endpoint, or the
        // action name when that lookup gives null. Without an endpoint the prefix stays null.
        if (kvarHWEndpoint != null ) {
        	eventName = EventTextProvider.getNameForEventByHW(kvarHWEndpoint);
        	if (eventName == null)
        		eventName = getName();
        }
        
        // The text variable is read from the HMI service before its string is used. Any exception
        // is swallowed, and the label built so far is returned. If readValue throws, neither
        // append runs, so a prefix such as "Ejector" comes back without ": " and the event text.
        try {
			HmiVariableService.getService().readValue(kvarEventActionText);
			eventName = new StringBuffer(String.valueOf(eventName)).append(": ").toString();
			eventName = new StringBuffer(String.valueOf(eventName)).append(kvarEventActionText.getStringValue()).toString();
		} catch (Exception e) {
		}
        	
		return eventName;
	}
}
