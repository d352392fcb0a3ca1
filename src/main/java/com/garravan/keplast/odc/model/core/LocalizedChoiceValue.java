/*
 * A choice option with a fixed value whose label is fetched from the message provider by key on
 * every getDisplayName call, so changes in the provider show up without recreating the option. It
 * is never exclusive and returns the shared empty property array.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.keplast.odc.utils.IMessageProvider;

public class LocalizedChoiceValue implements IChoiceValue {
    private final Object value;
    private final IMessageProvider messageProvider;
    private final String key;

    public LocalizedChoiceValue(final Object value,
                                final IMessageProvider messageProvider, 
                                final String key) {
        this.value = value;
        this.messageProvider = messageProvider;
        this.key = key;
    }
    
    public String getDisplayName() {
        return messageProvider.getString(key);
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
