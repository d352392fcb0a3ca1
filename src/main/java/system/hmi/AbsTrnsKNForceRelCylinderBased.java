package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KNumber;

/**
 * This abstract transformation base class transforms from kN into
 * a value relative to a selected cylinder.
 */

public abstract class AbsTrnsKNForceRelCylinderBased extends AbsRelConverterPlast
{
  /** Cylinder data used for calculation*/
  protected String sCylinderDataName = null;
  /** Cylinder diameter*/
  protected KNumber kvarCylinderDiameter = null;
  /** Piston rod diameter*/
  protected KNumber kvarPistonRodDiameter = null;
  /** Number of cylinders*/
  protected KNumber kvarNumCylinders = null;
  /** True: cylinder calculation is done with small size, false: just big size*/
  protected KBoolean kboolUseSmallSize = null;
  /** Plunger diameter (for piston injection machines)*/
  protected KNumber kvarPlungerDiameter = null;
  /** True: include plunger diameter in calculation*/
  protected KBoolean kboolMoveWithPlunger = null;
   /** True: forward feed, false: backward or dosing*/
  protected boolean bIsForward = false;
   /** Valid: all used variables were found and registered*/
  protected boolean isValid = false;
  /** True: no relation ion this transformation*/
  protected boolean bNoRelative = false;
/** True: allways calculate with high pressure side of the cylinder*/
  protected boolean bCalcHighPressSize = false;
  /** Factor used for pre calculation.
    */
  protected double dFactorPaToUnit = 1.0;


/**
 * Constructor for transformation Value <-> relative
 */
public AbsTrnsKNForceRelCylinderBased(String sCylinderDataName, double dFactorPaToUnit)
{
	this(sCylinderDataName,dFactorPaToUnit,false);
}


/**
 * Constructor for transformation Value <-> relative, optionally using the high pressure size
 */
public AbsTrnsKNForceRelCylinderBased(String sCylinderDataName, double dFactorPaToUnit, boolean bCalcHighPressSize)
{
	this.sCylinderDataName = sCylinderDataName;
	this.dFactorPaToUnit = dFactorPaToUnit;
	this.bCalcHighPressSize = bCalcHighPressSize;

	// Test: check if datanode exists
	if(!BaseMachineEquipment.doesVariableExist(sCylinderDataName + ".rCylinderDiameter")) {
		this.sCylinderDataName = null;
	}

}


/**
 * Get the logger used to log warnings and errors.
 */
protected abstract Category getLogger();

public boolean isValidConverter()
{
return isValid;
}


/** Convert a value to a relative value.
 * @param value The value.
 * @return The relative value.
 */
public java.lang.Number valueToIsoRelativ(java.lang.Number value)
{
	if(!isValid) {
		getLogger().warn("Unit transformation class not valid, value not converted from ISO to relative ("+
		       value.doubleValue()+")!");
			return value;
	}
	// Relative = ISO value * factor; no zero check is needed, because multiplying by a zero factor
	// cannot fail.
	return new Double(value.doubleValue() * calcConversionFactor() );
}


/** Convert a relative value to a value.
 * @param value The relative value.
 * @return The value.
 */
public java.lang.Number isoRelativToValue(java.lang.Number value)
{
	if(!isValid) {
		getLogger().warn("Unit transformation class not valid, value not converted from relative to ISO ("+
		       value.doubleValue()+")!");
			return value;
	}

	double dFact = calcConversionFactor();
	// A zero factor would divide by zero, so the value is returned unconverted.
	if(dFact != 0 ) {
		return new Double( value.doubleValue() / dFact );
	}
	getLogger().warn("Unit transformation class not valid, value not converted from relative to ISO ("+
	       value.doubleValue()+")!");
		return value;

}


/** Set subname of the transformer.
 */
public void setRelativeSubName(String sSubName)
{
	// Both "Forward" and "ForwardSpec" select forward feed.
	if ("Forward".equals(sSubName) || "ForwardSpec".equals(sSubName)) {
		bIsForward = true;
	} else	if ("Backward".equals(sSubName)) {
		bIsForward = false;
	} else	if ("NoRelative".equals(sSubName)) {
		bNoRelative = true;
	} else {
		// An unknown subname disables the relative conversion and logs an error.
		bNoRelative = true;
		getLogger().error("Invalid relative subname: \""+ sSubName+"\"");
	}
}


/**
 * Register all variables for the necessary data.
 */
protected void registerReferenceVariables(java.util.Vector variables, String fu)
{
	if(bNoRelative || sCylinderDataName == null ) {
		return;
	}

	try {
		kvarCylinderDiameter = (KNumber)
				HmiVariableService.getService().getVariable(sCylinderDataName + ".rCylinderDiameter");
		variables.addElement(kvarCylinderDiameter);

		kvarPistonRodDiameter = (KNumber)
				HmiVariableService.getService().getVariable(sCylinderDataName + ".rPistonRodDiameter");
		variables.addElement(kvarPistonRodDiameter);

		kvarNumCylinders = (KNumber)
				HmiVariableService.getService().getVariable(sCylinderDataName + ".iNumCylinders");
		variables.addElement(kvarNumCylinders);

		kboolUseSmallSize = (KBoolean)
				HmiVariableService.getService().getVariable(sCylinderDataName + ".bUseSmallSize");
		variables.addElement(kboolUseSmallSize);

		kvarPlungerDiameter = (KNumber)
				HmiVariableService.getService().getVariable(sCylinderDataName + ".rPlungerDiameter");
		variables.addElement(kvarPlungerDiameter);

		kboolMoveWithPlunger = (KBoolean)
				HmiVariableService.getService().getVariable(sCylinderDataName + ".bMoveWithPlunger");
		variables.addElement(kboolMoveWithPlunger);

		// Set only after all six variables resolved and cast; any failure leaves the converter
		// invalid.
		isValid = true;

	}
	catch( Exception ex )
	{
		getLogger().error("Could not register variables!", ex);
	}
}


/**
 * Calculate the factor to convert between ISO and relative unit.
 */
protected double calcConversionFactor()
{
  double dCalcCylinderSize = 0;
	// bSmallSize is true when UseSmallSize matches bIsForward: forward with small size, or
	// backward without it.
	boolean bSmallSize = !kboolUseSmallSize.getBooleanValue() ^ bIsForward; //XOR
	int iNumCylinders = kvarNumCylinders.getIntValue();

  double dCylinderDiameter = kvarCylinderDiameter.getDoubleValue();
  double dPistonRodDiameter = kvarPistonRodDiameter.getDoubleValue();
  double dPlungerDiameter = kvarPlungerDiameter.getDoubleValue();

  // A non-zero plunger diameter selects the plunger-machine formulas.
  if(dPlungerDiameter != 0 ) {
    // plunger injection machine
    if(kboolMoveWithPlunger.getBooleanValue()) {
      // calculate with restsize of plunger outlet
      if(bCalcHighPressSize) {
        // calculate with annular size between cylinder and plunger
        dCalcCylinderSize =
                iNumCylinders*(
                  Math.pow(dCylinderDiameter,2)*Math.PI/4.
                - Math.pow(dPlungerDiameter,2)*Math.PI/4.);
      } else if(bSmallSize){
        // calculate with smallsize of plunger outlet
        dCalcCylinderSize =
                iNumCylinders*(
                  Math.pow(dCylinderDiameter,2)*Math.PI/4.
                - Math.pow(dPistonRodDiameter,2)*Math.PI/4.);
      } else {
        // Area per cylinder is d²·π/4 times the cylinder count.
        dCalcCylinderSize = iNumCylinders*Math.pow(dPlungerDiameter,2)*Math.PI/4.;
      }
    } else {      
      if(bCalcHighPressSize) {
        dCalcCylinderSize = iNumCylinders*Math.pow(dPlungerDiameter,2)*Math.PI/4.;
      }
      else if(bSmallSize) {
        dCalcCylinderSize =
                iNumCylinders*(
                  Math.pow(dCylinderDiameter,2)*Math.PI/4.
                - Math.pow(dPistonRodDiameter,2)*Math.PI/4.);
      } else {
        dCalcCylinderSize = iNumCylinders*Math.pow(dCylinderDiameter,2)*Math.PI/4.;
      }
    }
  } else {
    // normal injection machine
    if(bSmallSize) {
      // calculate with smallsize of normal ram
        dCalcCylinderSize =
                iNumCylinders*(
                  Math.pow(dCylinderDiameter,2)*Math.PI/4.
                - Math.pow(dPistonRodDiameter,2)*Math.PI/4.);
    } else {
      // calculate with full size of normal ram
      dCalcCylinderSize = iNumCylinders*Math.pow(dCylinderDiameter,2)*Math.PI/4.;
    }
  }

  // kN/area is scaled by 1e9; for diameters in mm this gives Pa (1 kN = 1e3 N, 1/mm² = 1e6/m²). A
  // zero area gives a zero factor.
  if(dCalcCylinderSize == 0) {
    return 0;
  }
  double result = 1000000000 / dCalcCylinderSize * dFactorPaToUnit;
  return result;
}

/**
 * Calculate the numbers after the decimal point using the imperial unit system
 */
public int calcPostKommaImperial(int isoPostkomma)
{
	return 0;
}

/**
 * Calculate the numbers after the decimal point using the ISO unit system
 */
public int calcPostKommaIso(int isoPostkomma)
{
	return 0;
}


}	// end class
