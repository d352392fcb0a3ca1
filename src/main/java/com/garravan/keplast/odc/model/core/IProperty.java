package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.plc.variable.KVariable;

public interface IProperty {
    /**
     * Shared empty array to return instead of null when a property has no sub-properties.
     */
    IProperty[] EMPTY_ARRAY = {};
    
    void setUnitVariable(KVariable unitVariable);
    
    KVariable getUnitVariable();
    
    /**
     * @return the property key
     */
    String getKey();
       
    /**
     * @return the property name
     */
    String getDisplayName();
    
    /**
     * Checks a candidate value against the property's rules.
     */
    boolean isValid(Object value);
    
    /**
     * @return the property value
     */
    Object getValue();
    
    /**
     * This gets the default value for the property. It can be used
     * for generic reset operations and simplify the property handling.
     * @return the default value for this property, <code>null</code> is a valid value here.
     */
    Object getDefaultValue();
    
    /**
     * @param value set the property value
     */
    void setValue(Object value);
    
    /**
     * Returns the property physical unit.
     * @return the physical unit or <code>null</code>.
     */
    String getUnit();
    
    /**
     * @return Wether the property should be displayed
     */
    boolean isVisible();
    
    /**
     * @return Wether the display name of the property is visible
     */
    boolean isDisplayNameVisible();
    
    /**
     * @return Wether the property is read-only.
     */
    boolean isReadOnly();

    /**
     * Returns if this property needs update on removing another one that is depending.
     * @return true if the property need an update
     */
    boolean needsUpdateOnPropertyChange();
    
    /**
     * May be null for properties that are not backed by a PLC variable.
     */
    KVariable getVariable();
    
    /**
     * Range is an array of bounds; implementations that have no range may ignore it.
     */
    void updatePropertyRange(Number[] range);
    
    /**
     * Double dispatch to the visit overload matching the property's own type.
     */
    void accept(IPropertyVisitor visitor);
    
    /**
     * The visibility controller currently attached to this property.
     */
    void setCurrentVisController(VisibilityController cont);
    
    VisibilityController getCurrentVisController();
}
