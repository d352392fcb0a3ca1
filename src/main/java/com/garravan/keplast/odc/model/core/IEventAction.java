/*
 * Event contract that returns the EventType and the label shown for the event.
 */
package com.garravan.keplast.odc.model.core;

public interface IEventAction extends IAction {
    
    EventType getEventType();
    
    String getEventName();
}
