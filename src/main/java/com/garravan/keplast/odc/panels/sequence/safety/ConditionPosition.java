/*
 * Fixed set of named target positions that a condition aggregate must hold; checks compare only
 * the numeric value, and the name appears only in toString.
 */
package com.garravan.keplast.odc.panels.sequence.safety;

public final class ConditionPosition {
    
    private String name;
    private int conditionPosition;
    
    /**
     * Marker meaning the aggregate must not appear in the sequence at all; equals is not
     * overridden, so it is compared by identity.
     */
    public final static ConditionPosition AVAILABLE = new ConditionPosition("AVAILABLE", -1);
    
    public final static ConditionPosition FORWARD = new ConditionPosition("FORWARD", 0);
    public final static ConditionPosition BACKWARD = new ConditionPosition("BACKWARD", 999);

    /**
     * The ejector and core constants reverse the numbers, so EJECTOR_FORWARD shares 999 with
     * BACKWARD and cannot be told apart from it in a check.
     */
    public final static ConditionPosition EJECTOR_FORWARD   = new ConditionPosition("FORWARD",  999);
    public final static ConditionPosition EJECTOR_BACKWARD  = new ConditionPosition("BACKWARD", 0);

    public final static ConditionPosition CORE_IN  = new ConditionPosition("FORWARD",  999);
    public final static ConditionPosition CORE_OUT = new ConditionPosition("BACKWARD", 0);

    
    ConditionPosition(String name, int position) {
        this.name = name;
        this.conditionPosition = position;
    }
    
    public int getPosition() {
        return conditionPosition;
    }
    
    public String toString() {
        return new StringBuffer().append(name).append(" [").append(conditionPosition).append("]").toString();
    }

}
