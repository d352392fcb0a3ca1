/*
 * Value key like ElementIdentifier plus a count that takes part in equality and hashing. It
 * converts down to a DeviceIdentifier holding only id and index, or to an ElementIdentifier
 * without the count. getMoveNumber returns -1 here and is overridden by ElementIdentifier3.
 */
package com.garravan.keplast.odc.model.io;

public class ElementIdentifier2 {

    private int componentId;
    private int componentIndex;
    private int moveId;
    private int dir;
    private int count;
    
    public ElementIdentifier2(int id, int index, int moveId, int dir, int count) {
        this.componentId = id;
        this.componentIndex = index;
        this.moveId = moveId;
        this.dir = dir;
        this.count = count;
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
    
    public int getCount() {
        return count;
    }

    public int getMoveNumber() {
        return -1;
    }
    
    public DeviceIdentifier toDeviceIdentifier() {
        return new DeviceIdentifier(componentId, componentIndex);
    }
    
    /**
     * The count is dropped, so two identifiers that differ only in count convert to equal
     * ElementIdentifiers.
     */
    public ElementIdentifier toElementIdentifier() {
        return new ElementIdentifier(getComponentId(), getComponentIndex(), getMoveId(), getDir());
    }
    
    /**
     * Same packing as ElementIdentifier with the count XORed into the low bits; for example, id 1
     * and count 1 with all other fields 0 gives 1 ^ 1 = 0.
     */
    public int hashCode() {
        return componentId ^ (componentIndex << 8)
                           ^ (moveId << 16)
                           ^ (dir << 24)
                           ^ count;
    }
    
    /**
     * Arguments that are not ElementIdentifier2, null included, are never equal. An
     * ElementIdentifier3 is compared on these five fields only, because it does not override this
     * method.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ElementIdentifier2 == false) {
            return super.equals(obj);
        }
        ElementIdentifier2 inst = (ElementIdentifier2) obj;
        if (this.componentId == inst.componentId && 
            this.componentIndex == inst.componentIndex && 
            this.moveId == inst.moveId &&
            this.dir == inst.dir &&
            this.count == inst.count) {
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
        buffer.append(" count = ");
        buffer.append(count);
        return buffer.toString();
    }

}
