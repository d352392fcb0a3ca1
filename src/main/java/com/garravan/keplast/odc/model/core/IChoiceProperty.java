package com.garravan.keplast.odc.model.core;

/**
 * Property whose value is picked from a fixed set of choices.
 */
public interface IChoiceProperty extends IProperty {
    /**
     * Gets the possible choice values.
     * @return the the choice values. 
     */
    IChoiceValue[] getChoiceValues();
    
    /**
     * Finds a specific choice value.
     * @param value - the requested choice value.
     * @return the choice value - null if the choice value was not supported.
     */
    IChoiceValue findChoiceValue(Object value);
}
