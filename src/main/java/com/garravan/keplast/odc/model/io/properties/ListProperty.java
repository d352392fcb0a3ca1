/*
 * A property limited to a fixed array of choice values. For one IEC type it turns numeric values
 * into Integers, so that lookups by value match the choices. Its default comes from an explicit
 * choice or the first entry.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.Property;

public class ListProperty extends Property implements IListProperty {
    private IChoiceValue[] choices;
    private IChoiceValue defaultChoice;

    public ListProperty(KVariable variable, IChoiceValue[] choices) {
        super(variable);
        this.choices = choices;
    }

    public IChoiceValue[] getChoiceValues() {
        return choices;
    }

    public IChoiceValue findChoiceValue(Object value) {
        // Returns null when the value matches no choice, which includes a null value.
        int index = indexOfChoiceValue(value);
        if (index >= 0) {
            return choices[index];
        }
        return null;
    }

    public Object getValue() {
        return fixValue(super.getValue());
    }

    public void setValue(Object value) {
        super.setValue(fixValue(value));
    }

    public int indexOfChoiceValue(Object value) {
        value = fixValue(value);
        // A linear scan where the first match wins. The value is converted first, so a Long 3
        // finds an Integer 3 choice; without it Integer.equals would reject the Long.
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].getValue().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    // For IEC type 29, Long and Double values are converted to Integer
    // so that they compare equal to the choice values:
    private Object fixValue(Object value) {
        if (getVariable().getIecType() == 29) {
            if (value instanceof Long) {
                // intValue truncates, so a Double 2.7 becomes Integer 2, and a Long beyond the int
                // range wraps around.
                value = new Integer(((Long)value).intValue());
            } else if (value instanceof Double) {
                value = new Integer(((Double)value).intValue());
            }
        }
        return value;
    }

    public void setDefaultChoice(IChoiceValue choice) {
        defaultChoice = choice;
    }

    public Object getDefaultValue() {
        // Fallback order is the explicit default choice, then the first choice, then the inherited
        // default when the array is empty.
        if (defaultChoice != null) {
            return defaultChoice.getValue();
        }
        if (choices.length > 0) {
            return choices[0].getValue();
        }
        return super.getDefaultValue();
    }

    public void accept(IPropertyVisitor visitor) {
        visitor.visit(this);
    }
}
