/*
 * Converts rotation values with the factor d*π, where d is read from the screw-diameter variable.
 * isoToNorm calls valueToIsoRelativ, which divides by the factor, and normToIso calls
 * isoRelativToValue, which multiplies by it. Until registerReferenceVariables fetches the variable
 * and sets isValid, both return the input unchanged with a warning. The sub name is ignored.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.TransformIsoToNorm;

import java.util.Vector;

public class NormRotRPMRotation extends AbsRelConverterPlast implements TransformIsoToNorm {
  
  private final static Category LOG = Category.getInstance(NormRotRPMRotation.class.getName());
  
  private KNumber knumReferenceValue = null;
  protected boolean isValid = false;
  
  public NormRotRPMRotation() {
    super();
  }
  
  public void setRelativeSubName(String sSubName) {
    // sub name is ignored here
  }
  
  public String getNormUnitName() {
    return "Rotation";
  }
  
  public Number isoToNorm(Number value) {
    return valueToIsoRelativ(value);
  }
  
  public Number normToIso(Number value) {
    return isoRelativToValue(value);
  }
  
  public boolean isValidConverter() {
    return isValid;
  }
  
  public Number isoRelativToValue(Number value) {
    if (isValid) {
      return new Double( value.doubleValue() * calculateFactor() );
    } else {
      LOG.warn("Unit transformation class not valid, value not converted from relative to ISO (" + value.doubleValue() + ")!");
      return value;
    }
  }
  
  public Number valueToIsoRelativ(Number value) {
    if (isValid) {
      double dFactor = calculateFactor();
      // A zero diameter makes the factor zero, so the division is skipped and the input comes back
      // with the warning.
      if( dFactor != 0.0 ) {
        return new Double( value.doubleValue() / dFactor );
      }
    } 
    LOG.warn("Unit transformation class not valid, value not converted from ISO to relative (" + value.doubleValue() + ")!");
    return value;
  }
  
  private double calculateFactor() {
    // Example: a diameter of 40 gives about 125.66, so isoToNorm(100) ≈ 0.796 and normToIso(1) ≈
    // 125.66.
    return knumReferenceValue.getDoubleValue() * Math.PI;
  }
  
  protected void registerReferenceVariables(Vector variables, String fu) {
    try {
      knumReferenceValue = (KNumber)HmiVariableService.getService().getVariable("Injection1.sv_rScrewDiameter");
      variables.addElement(knumReferenceValue);
      // Set only once the lookup and cast succeed; on failure the error is logged and conversions
      // pass values through.
      isValid = true;
    } catch (Exception ex) {
      LOG.error("Could not register variable: Injection1.sv_rScrewDiameter",ex);
    }
  }
  
}
