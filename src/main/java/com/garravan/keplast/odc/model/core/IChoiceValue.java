/*
 * One selectable option, with a label, a value, an exclusive flag and nested properties.
 */
package com.garravan.keplast.odc.model.core;

public interface IChoiceValue {
    String getDisplayName();
    
    Object getValue();
    
    boolean isExclusive();
    
    IProperty[] getProperties();
}
