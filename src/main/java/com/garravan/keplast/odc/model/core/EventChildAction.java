/*
 * A numbered instance under an EventParentAction. It takes its event type from the parent through
 * a cast, so a parent of any other type makes these calls throw ClassCastException.
 */
package com.garravan.keplast.odc.model.core;

public class EventChildAction extends ChildAction implements IEventAction {
    
    public EventChildAction(EventParentAction parent, int instance, 
    						boolean continuesWithoutReady) {
        super(parent, instance, continuesWithoutReady);
    }
    
    /* (non-Javadoc)
     * @see com.garravan.keplast.odc.model.core.IEventAction#getEventType()
     */
    public EventType getEventType() {
        return ((EventParentAction)getParent()).getEventType();
    }
    
    /* (non-Javadoc)
     * @see com.garravan.keplast.odc.model.core.IAction#accept(com.garravan.keplast.odc.model.core.IActionVisitor)
     */
    public boolean accept(IActionVisitor visitor) {
        return visitor.visit(this);
    }

	public String getEventName() {
		// A parent configured with a digital input labels each child by that input. Any other
		// parent gives every child the parent's own event name.
		if (getParent() instanceof EventParentActionInCfg)
			return ((EventParentActionInCfg)getParent()).getEventNameForChild(this);
		else
		return ((EventParentAction)getParent()).getEventName();
	}
}
