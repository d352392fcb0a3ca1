/*
 * Fixed set of movement directions, each carrying the numeric code that node actions report.
 * Aliases share a code, so FORWARD, CLOSE and IN (12) select the same movements, as do BACKWARD,
 * OPEN and OUT (11).
 */
package com.garravan.keplast.odc.panels.sequence.safety;

public final class MovementDirection {

    private String name;
    private int directionID;
    
    
    public final static MovementDirection FORWARD = new MovementDirection("FORWARD", 12);
    public final static MovementDirection CLOSE = new MovementDirection("CLOSE", 12);  //alias for FORWARD
    public final static MovementDirection IN = new MovementDirection("IN", 12);  //alias for FORWARD
    
    public final static MovementDirection BACKWARD = new MovementDirection("BACKWARD", 11);
    public final static MovementDirection OPEN = new MovementDirection("OPEN", 11);  //alias for BACKWARD
    public final static MovementDirection OUT = new MovementDirection("OUT", 11);  //alias for BACKWARD
    
    /**
     * Package-private, so code outside this package can only use the constants above.
     */
    MovementDirection(String name, int directionID) {
        this.name = name;
        this.directionID = directionID;
    }
    
    public int getDirection() {
        return directionID;
    }
    
    public String toString() {
        return new StringBuffer().append(name).append(" [").append(directionID).append("]").toString();
    }
    
}
