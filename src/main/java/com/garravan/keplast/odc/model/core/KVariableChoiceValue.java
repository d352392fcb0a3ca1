/*
 * Adapts a KVariable to a choice option by casting it to SysVarTextObject, using its short text as
 * the label and its name as the value. A variable of any other type makes both getters throw
 * ClassCastException. These options are never exclusive and carry no nested properties.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

/**
 * Maps a KVariable to choice values.
 */
public class KVariableChoiceValue implements IChoiceValue {
    private final KVariable variable;
    
    public KVariableChoiceValue(final KVariable variable) {
        this.variable = variable;
    }
    
    public String getDisplayName() {
        return ((SysVarTextObject)variable).getKurzText();
    }
    
    public Object getValue() {
        return ((SysVarTextObject)variable).getName();
    }
    
    public boolean isExclusive() {
        return false;
    }
    
    public IProperty[] getProperties() {
        return IProperty.EMPTY_ARRAY;
    }
}
