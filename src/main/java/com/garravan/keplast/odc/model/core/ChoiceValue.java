/*
 * Pairs a value with the fixed label shown for it; it is never exclusive and has no properties of
 * its own, so getProperties returns the shared empty array.
 */
package com.garravan.keplast.odc.model.core;

/**
 * Choice value with a fixed label.
 */
public class ChoiceValue implements IChoiceValue {
    private final Object value;
    private final String displayName;

    public ChoiceValue(final Object value, final String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Object getValue() {
        return value;
    }

    public boolean isExclusive() {
        return false;
    }

    public IProperty[] getProperties() {
        return IProperty.EMPTY_ARRAY;
    }
}
