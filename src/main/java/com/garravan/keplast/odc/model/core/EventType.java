/*
 * A typed set of event kinds. The package-private constructor limits new instances to this
 * package, and toString returns the stored label, "SEND" or "Receive".
 */
package com.garravan.keplast.odc.model.core;

public final class EventType {
    
    private String type;
    
    EventType(String type) {
        this.type = type;
    }
    
    public String toString() {
        return this.type;
    }
    
    public final static EventType SEND = new EventType("SEND");
    public final static EventType RECEIVE = new EventType("Receive");
    
}
