/*
 * Base for properties whose stored value is also turned into a discrete integer time by
 * DiscreteTime.fromVariable and passed to a setter the subclass chooses. A variable of another
 * type causes IllegalStateException.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.core.Property;

public abstract class TimeProperty extends Property {
    public TimeProperty(KVariable variable) {
        super(variable);
    }

    public void setValue(Object value) {
        super.setValue(value);
        try {
            int time = DiscreteTime.fromVariable(getVariable());
            setTime(time);
        } catch (VartypeException e) {
            throw new IllegalStateException("Variable must have type time!");
        }
    }

    protected abstract void setTime(int time);
}
