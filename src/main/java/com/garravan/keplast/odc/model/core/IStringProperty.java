/*
 * A text property with a flag for multi-line display.
 */
package com.garravan.keplast.odc.model.core;

public interface IStringProperty extends IProperty {
    
    public void setMultiLine(boolean multiline);
    public boolean getMultiline();
}
