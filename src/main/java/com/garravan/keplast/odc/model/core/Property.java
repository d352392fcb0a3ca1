/*
 * Wraps a PLC KVariable as an editable property. It derives a key and a display name from the
 * variable's name and short text. Values are read and written through the variable, and when a
 * unit variable is set they are converted between PLC and displayed form. A type-based default is
 * clamped to the plausibility limits, and isValid checks a candidate against the variable and
 * optional ranges. Visibility, display-name visibility and read-only flags are held here and start
 * as visible, shown and writable.
 */
package com.garravan.keplast.odc.model.core;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.input.touch.KvPlausibilityVerifier;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VarPlausException;

public class Property implements IProperty {

    protected static Category LOG;
    static {
        LOG = Category.getInstance(Property.class.getName());
    }
    
    /**
     * One verifier is shared by every Property instance.
     */
    protected static KvPlausibilityVerifier plausVerifier = new KvPlausibilityVerifier();

    private KVariable variable;

    private KVariable unitVariable;
    
    /**
     * Computed once in the constructor; null when the wrapped variable is null.
     */
    private final String key;

    /**
     * Extra numeric ranges used only by isValid; while null, only the variable's own check
     * applies.
     */
    private Number[] ranges;

    private boolean visible;

    private boolean displayNameVisible;

    private boolean readOnly;
    
    private VisibilityController currentVisController = null;
    
    public Property(KVariable variable) {
        this.variable = variable;
        this.key = extractKey();
        visible = true;
        displayNameVisible = true;
        readOnly = false;
    }

    private String extractKey() {
        if (variable == null) return null;
        
        // The variable must be a SysVarTextObject or the cast fails. A name "a.b.c" yields "c",
        // and a name with no dot is used whole.
        final String keyrokey = ((SysVarTextObject) variable).getName();
        final int dotLastIndexOf = keyrokey.lastIndexOf(".");
        return (dotLastIndexOf >= 0) ? keyrokey.substring(dotLastIndexOf + 1) : keyrokey;
    }

    public KVariable getVariable() {
        return variable;
    }

    @Override
    public void accept(IPropertyVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getDisplayName() {
        String displayName = ((SysVarTextObject) variable).getKurzText();
        // Drops the first three characters, not just the two-character prefix, so "_.ab" becomes
        // "b"; a text of length 3 or less is kept unchanged.
        if( displayName.startsWith("_.") && displayName.length() > 3 ) {
            displayName = displayName.substring( 3 );
        }
        return displayName;
    }


    @Override
    public String getUnit() {
        KUnit unit = variable.getUnit();
        if( unit == null )
            return( null );
        return unit.getUnitText();
    }


    
    @Override
    public Object getValue() {

			// When a unit variable exists, the raw PLC value is converted to displayed form by
			// that unit variable rather than by the variable itself.
			if (unitVariable!= null){
				variable.getValue();
				Object readValue = unitVariable.convertPlcValueToDisplayedValue(variable.getValue());
			    return readValue;
			}else{
			    return variable.getValue();
			}
    }

    @Override
    public Object getDefaultValue() {
        Object value;
        // Chooses a default from the variable's IEC type code. Numeric codes start from zero and
        // clamp it into the first plausibility limit pair, so limits 5 and 100 give 5 and limits
        // -10 and 10 keep 0. Any failure while fetching the limits is printed and leaves the zero.
        switch (variable.getIecType()) {
            case 3:
                {
                int val = 0;
                Number[][] nrn = null;
                try {
                    SvPlaus nr = HmiVariableService.getService().getPlaus(variable);
                    if (nr != null) {
                        nrn = nr.getLimit();
                        int min = variable.convertPlcValueToDisplayedValue(nrn[0][0]).intValue();
                        int max = variable.convertPlcValueToDisplayedValue(nrn[0][1]).intValue();
                        val = Math.min(val, max);
                        val = Math.max(val, min);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                value = new Integer(val);
                break;
                }

            case 9:
                {
                float fval = 0.0f;
                Number[][] nrn = null;
                try {
                    SvPlaus nr = null;
                    // Limits are read from the unit variable when one is set, but both bounds are
                    // still converted through the wrapped variable.
                    if (unitVariable == null) {
                        nr = HmiVariableService.getService().getPlaus(variable);
                    } else {
                        nr = HmiVariableService.getService().getPlaus(unitVariable);
                    }
                    if (nr != null) {
                        nrn = nr.getLimit();
                        float min = variable.convertPlcValueToDisplayedValue(nrn[0][0]).floatValue();
                        float max = variable.convertPlcValueToDisplayedValue(nrn[0][1]).floatValue();
                        fval = Math.min(fval, max);
                        fval = Math.max(fval, min);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                value = new Float(fval);
                break;
                }

            case 14:
                value = Boolean.FALSE;
                break;

            case 19:
                value = "";
                break;

            case 29:
                value = variable.getMinValue();
                break;

            // Unsupported types are logged and give a null default.
            default:
                LOG.warn("Unsupported property data type: " + variable.getDataType());
                value = null;
        }
        return value;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
    public void setDisplayNameVisible(boolean b) {
        displayNameVisible = b;
    }

    @Override
    public boolean isDisplayNameVisible() {
        return displayNameVisible;
    }

    public void setReadOnly(boolean b) {
        readOnly = b;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Properties of this class never ask for a refresh when another property changes.
     */
    @Override
    public boolean needsUpdateOnPropertyChange() {
        return false;
    }
    
   

	/**
	 * checkValue runs first and any exception, plausibility or otherwise, yields false. Numbers
	 * other than Double are converted to Double before the range check, so an Integer 7 is tested
	 * as 7.0.
	 */
	public boolean isValid(Object obj) {
		 try {
		 	variable.checkValue(obj);

		 	if(obj instanceof Number && ranges != null) {
		 		Number numberObj;
		 		if(obj instanceof Double)
		 			numberObj = (Number) obj;
		 		else
		 			numberObj = new Double(((Number) obj).doubleValue());
		 		return plausVerifier.isValuePlausible(((Number)numberObj), ranges);
		 	}
		 	return true;
		 } catch (VarPlausException e) {
		 	return false;
		 } catch (Exception e) {
		 	return false;
		 }
	}


	/**
	 * Converts the displayed value back to the PLC form when a unit variable exists, then updates
	 * the local variable before writing to the PLC service. On failure the previous local value is
	 * restored and the error is only logged, so callers get no error.
	 */
	public void setValue(Object obj) {
   
		// Captured before the write so the catch block can restore it.
		Object oldValue = variable.getValue();
		try {
			if (unitVariable!= null){
                Object writeValue = unitVariable.convertDisplayedValueToPlcValue(obj);
                variable.setValue(writeValue);
                HmiVariableService.getService().writeValue(variable, writeValue);

			}else{
			    
			    variable.setValue(obj);
			    HmiVariableService.getService().writeValue(variable, obj);
			}
		} catch (Exception e) {
			LOG.error(e);
			try {
				variable.setValue(oldValue);
			} catch (Exception restoreError) {
				LOG.error(restoreError);
			}
		}
		
	}

    @Override
    public void updatePropertyRange(Number[] newRanges) {
        ranges = newRanges;
    }

    @Override
	public void setCurrentVisController(VisibilityController visController) {
		currentVisController = visController;
	}
	
    @Override
	public VisibilityController getCurrentVisController() {
		return currentVisController;
	}
        
    
    /**
     * Once set, this variable drives value conversion in getValue and setValue and supplies the
     * limits for the float default.
     */
    public void setUnitVariable(KVariable key){   
        
        unitVariable = key;       
    }

    public KVariable getUnitVariable(){   
        return unitVariable;       
    }
    
    
}
