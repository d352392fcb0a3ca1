/*
 * Data record for one device: identity numbers, activation variable, initial position, its
 * elements and a max-value variable; callers set the fields directly.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.variable.KVariable;

public class Device {

    public int index;

    public int componentId;

    public int componentIndex, direction;

    public String fuName;

    public KVariable activated;

    public int initialPosition;

    public Element[] element;

    public KVariable kvarMaxValue;

    /**
     * True only when fuName equals "ODC1" exactly; a null fuName gives false.
     */
    public boolean isODC() {
        return "ODC1".equals(fuName);
    }

    public String toString() {
        return "component id = " + componentId + " index = " + componentIndex;
    }
}
