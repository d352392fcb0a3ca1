/*
 * Adds a move number to ElementIdentifier2; getMoveNumber returns it, but equals and hashCode
 * ignore it.
 */
package com.garravan.keplast.odc.model.io;

public class ElementIdentifier3 extends ElementIdentifier2 {
    
    private final int moveNumber;

    public ElementIdentifier3(int id, int index, int moveId,
            int dir, int count, int moveNumber) {
        super(id, index, moveId, dir, count);
        this.moveNumber = moveNumber;
    }
    
    public int getMoveNumber() {
        return this.moveNumber;
    }

}
