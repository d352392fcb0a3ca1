package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;

/**
 * This class calculates the relative between the value and one other variable.
 */

public abstract class AbsTrnsRelativeBasedSingleSV extends AbsRelConverterPlast
{
	/** Variables used for calculation. */
	protected KNumber knumReferenceValue = null;
	/** variable name of reference value */
	protected String sVariableName = null;

    /** True: no relation ion this transformation*/
    protected boolean bNoRelative = false;

    /** Valid: all used variables were found and registered*/
    protected boolean isValid = false;

public boolean isValidConverter()
{
	return isValid;
}

/** Set the variable name of the reference value (one with 100%)
 */
public void setVariableName(String sVariableName)
{
	this.sVariableName = sVariableName;
}

/**
 * Get the logger used to log warnings and errors.
 */
protected abstract Category getLogger();

/** Set subname of the transformer.
 */
public void setRelativeSubName(String sSubName)
{
	if ("NoRelative".equals(sSubName)) {
		bNoRelative = true;
	} else {
		getLogger().warn("Unhandles subname in transformer: "+sSubName);
	}
}


/** Convert a relative value to a displayed value.
 * @param value The relative value.
 * @return The displayed value.
 */
public java.lang.Number isoRelativToValue(java.lang.Number value)
{
	if(!isValid) {
		getLogger().warn("Unit transformation class not valid, value not converted from relative to ISO ("+
		       value.doubleValue()+")!");
			return value;
	}

	// The reference value is the 100% mark. For example, with a reference of 200, a relative 25
	// displays as 50.
	double refValue = knumReferenceValue.convertPlcValueToDisplayedValue( knumReferenceValue.getValue()).doubleValue();

	return new Double(value.doubleValue() * refValue / 100.);

}


/** Convert a displayed value to a relative value.
 * @param value The displayed value.
 * @return The relative value.
 */
public java.lang.Number valueToIsoRelativ(java.lang.Number value)
{
	if(!isValid) {
		getLogger().warn("Unit transformation class not valid, value not converted from ISO to relative ("+
		       value.doubleValue()+")!");
			return value;
	}

	double divisor  = knumReferenceValue.convertPlcValueToDisplayedValue( knumReferenceValue.getValue()).doubleValue();

	// A zero reference would divide by zero, so the value is returned unconverted.
	if(divisor != 0 ) {
		return new Double( 100. * value.doubleValue() / divisor );
	}
	getLogger().warn("Unit transformation class not valid, value not converted from ISO to relative ("+
	       value.doubleValue()+")!");
		return value;


}


/**
 * Register all variables for the necessary data.
 */
protected void registerReferenceVariables(java.util.Vector variables, String fu)
{
    if( bNoRelative) {
        return;
    }

	if( sVariableName != null ) {
	   try {
		 // A name starting with "." is relative and is appended to the fu prefix.
		 if (sVariableName.startsWith(".")){
		 	knumReferenceValue = (KNumber)HmiVariableService.getService().getVariable(fu + sVariableName);
		 } else {
		 	knumReferenceValue = (KNumber)HmiVariableService.getService().getVariable(sVariableName);
		 }
	   
		  variables.addElement(knumReferenceValue);
		  isValid = true;
	   }
	   catch(Exception ex)
	   {
		   getLogger().error("Could not register variable: "+sVariableName+"!", ex);
	   }
	} else {
        // no reference variable =>  only type info no relation
        bNoRelative = true;
    }

}

}	// end class
