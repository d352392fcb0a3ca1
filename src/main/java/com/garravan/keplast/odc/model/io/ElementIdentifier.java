/*
 * Immutable value key of component id, component index, move id and direction, usable in
 * hash-based collections through equals and hashCode.
 */
package com.garravan.keplast.odc.model.io;

public class ElementIdentifier {

    private int componentId;
    private int componentIndex;
    private int moveId;
    private int dir;
    
    public ElementIdentifier(int id, int index, int moveId, int dir) {
        this.componentId = id;
        this.componentIndex = index;
        this.moveId = moveId;
        this.dir = dir;
    }

    public int getComponentId() {
        return componentId;
    }
    
    public int getComponentIndex() {
        return componentIndex;
    }
    
    public int getMoveId() {
        return moveId;
    }

    public int getDir() {
        return dir;
    }
    
    /**
     * Shifts each field by a multiple of 8 bits and combines them with XOR; for example, id 1,
     * index 2, move 3, dir 0 gives 1 ^ 512 ^ 196608 = 197121. Values above 255 overlap
     * neighbouring fields, which affects only the spread, not equality.
     */
    public int hashCode() {
        return componentId ^ (componentIndex << 8)
                           ^ (moveId << 16)
                           ^ (dir << 24);
    }
    
    /**
     * Any argument that is not an ElementIdentifier, null included, falls to Object.equals and so
     * is never equal; otherwise all four fields must match.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ElementIdentifier == false) {
            return super.equals(obj);
        }
        ElementIdentifier inst = (ElementIdentifier) obj;
        if (this.componentId == inst.componentId && 
            this.componentIndex == inst.componentIndex && 
            this.moveId == inst.moveId &&
            this.dir == inst.dir) {
            return true;
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("component id = ");
        buffer.append(componentId);
        buffer.append(", ");
        buffer.append("index = ");
        buffer.append(componentIndex);
        buffer.append(", ");
        buffer.append("move id = ");
        buffer.append(moveId);
        buffer.append(" dir = ");
        buffer.append(dir);
        return buffer.toString();
    }

}
