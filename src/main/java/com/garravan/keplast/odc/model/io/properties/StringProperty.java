/*
 * Plain text property that visitors reach through the string overload. It carries a multiline flag
 * that defaults to false; this class only stores and returns the flag.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.IStringProperty;
import com.garravan.keplast.odc.model.core.Property;

public class StringProperty extends Property implements IStringProperty {
    
    private boolean multiline = false;

    public StringProperty(KVariable variable) {
        super(variable);
    }

    public void accept(IPropertyVisitor visitor) {
        visitor.visit(this);
    }
    
    public void setMultiLine(boolean multiline) {
        this.multiline = multiline;
    }
    
    public boolean getMultiline() {
        return multiline;
    }    
}
