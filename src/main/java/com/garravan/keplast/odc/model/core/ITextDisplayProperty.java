/*
 * A property that also supplies a display text string.
 */
package com.garravan.keplast.odc.model.core;

public interface ITextDisplayProperty extends IProperty{
    
    public String getTextDisplay();
 
}
