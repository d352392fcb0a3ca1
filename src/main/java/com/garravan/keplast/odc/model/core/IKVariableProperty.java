package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;

/**
 * Realizes a Property, that holds a KVariable. In a normal case
 * this KVariable refers to a GMGV Variable in a SW.
 */
public interface IKVariableProperty extends IProperty {
    
    /**
     * Narrows IProperty, which already declares both of these methods.
     */
    KVariable getVariable();
    //TODO remove it from here ... only for nummeric ???
    void updatePropertyRange(Number[] range);
}
