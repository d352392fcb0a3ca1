package com.garravan.keplast.odc.model.core;

/**
 * Like IChoiceProperty, but the options are ordered so they can be looked up by index.
 */
public interface IListProperty extends IProperty {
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
    
    /**
     * Gets the index of the given value.
     * @param value - the requested value.
     * @return the index - -1 if the value does not exist.
     */
    int indexOfChoiceValue(Object value);
}
