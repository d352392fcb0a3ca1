/*
 * Base for properties whose double value is also turned into an integer position by
 * Position.toPosition, using the min and max given at construction. Subclasses only choose which
 * action setter receives it.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.Position;
import com.garravan.keplast.odc.model.core.Property;

/**
 * Use this class to transform double position values into integer positions
 */
public abstract class PositionProperty extends Property {
    private double min;
    private double max;

    public PositionProperty(KVariable variable, double min, double max) {
        super(variable);
        this.min = min;
        this.max = max;
    }

    public void setValue(Object value) {
        super.setValue(value);
        try {
            // Reads the double back from the variable after the superclass has stored the value. A
            // variable of any other type surfaces as an IllegalStateException.
            double v = getVariable().getDoubleValue();
            int position = Position.toPosition(v, min, max);
            setPosition(position);
        } catch (VartypeException e) {
            throw new IllegalStateException("Position variable should be of type double!");
        }
    }

    protected abstract void setPosition(int position);
}
