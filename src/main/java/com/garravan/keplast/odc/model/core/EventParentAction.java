/*
 * An event action that can own child instances. The children array is kept by reference as passed,
 * and getChildren returns null until setChildren has been called.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;

public class EventParentAction extends EventAction implements IParentAction {
    private EventChildAction[] children;
    
    public EventParentAction(int id, String name, EventType type, Aggregate aggregate, String iconName, KVariable eventActionTextVar, KVariable hwEndpoint,
    						 boolean safetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly) {
        super(id, name, type, aggregate, iconName, eventActionTextVar, 
              hwEndpoint, safetyRelevant, continuesWithoutReady, bIsReadOnly);
    }
    
    public void setChildren(EventChildAction[] children) {
        this.children = children;
    }
    
    /**
     * Returns the stored array, typed as IChildAction[] to satisfy IParentAction.
     */
    public IChildAction[] getChildren() {
        return children;
    }
}
