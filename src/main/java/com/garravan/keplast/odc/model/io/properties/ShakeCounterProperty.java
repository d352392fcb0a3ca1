/*
 * Integer property that, after storing a value, copies the variable's integer value into a shake
 * action's counter.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.IShakeAction;
import com.garravan.keplast.odc.model.core.Property;

public class ShakeCounterProperty extends Property {

    private IShakeAction action;

    public ShakeCounterProperty(IShakeAction action, KVariable variable) {
        super(variable);
        this.action = action;
    }

    public void setValue(Object value) {
        super.setValue(value);
        try {
            // The counter is read from the variable, not from the argument, so it reflects the
            // stored value. A non-integer variable raises IllegalStateException.
            action.setCounter(getVariable().getIntValue());
        } catch (VartypeException e) {
            throw new IllegalStateException("Variable must have type integer!");
        }
    }
}
