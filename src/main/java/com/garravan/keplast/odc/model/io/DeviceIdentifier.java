/*
 * Immutable key pairing an id with an index; equals and hashCode both depend on both fields, so it
 * works in hash-based collections.
 */
package com.garravan.keplast.odc.model.io;

public class DeviceIdentifier {

    private final int id;

    private final int index;

    public DeviceIdentifier(int id, int index) {
        this.id = id;
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Shifts index into the upper 16 bits and XORs it with id; for example, id 5 and index 2 give
     * 5 ^ 131072 = 131077.
     */
    public int hashCode() {
        return id ^ (index << 16);
    }

    public boolean equals(Object object) {
        if (!(object instanceof DeviceIdentifier)) {
            return false;
        }
        DeviceIdentifier other = (DeviceIdentifier)object;
        if (id == other.id && index == other.index) {
            return true;
        }
        return false;
    }

    public String toString() {
        return "id = " + id + " index = " + index;
    }
}
