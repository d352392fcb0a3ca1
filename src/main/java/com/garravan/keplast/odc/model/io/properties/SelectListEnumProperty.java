package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarPlausException;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.ISelectListProperty;
import com.garravan.keplast.odc.model.core.Property;

/**
 * Enum select-list property that writes straight to the variable and the HMI variable service.
 */
public class SelectListEnumProperty extends Property implements ISelectListProperty {

	public SelectListEnumProperty(KVariable variable) {
		super(variable);
	}

	public Object getValue() {
		return getVariable().getValue();
	}

	public void setValue(Object value) {
		KVariable variable = getVariable();
		Object oldValue = variable.getValue();
		try {
			// The local variable is updated first, then the value is written through the service;
			// on failure the previous local value is restored and the error is only logged,
			// so callers get no error.
			variable.setValue(value);
			HmiVariableService.getService().writeValue(variable, value);
		} catch (Exception e) {
			LOG.error(e);
			try {
				variable.setValue(oldValue);
			} catch (Exception restoreError) {
				LOG.error(restoreError);
			}
		}
	}

	/**
	 * Plausibility check only; the value is not stored.
	 */
	public boolean isValid(Object value) {
		try {
			getVariable().checkValue(value);
			return true;
		} catch (VarPlausException e) {
			return false;
		}
	}
	
    public void accept(IPropertyVisitor visitor) {
        visitor.visit(this);
    }
}
