/*
 * Uses the same screw-diameter factor, d*d*π/4000, as the volume converter, but the internal
 * method names run the other way. isoToNorm goes through isoRelativToValue, which multiplies, and
 * normToIso goes through valueToIsoRelativ, which divides. The screw-diameter variable is fetched
 * in registerReferenceVariables; until that succeeds, conversions return their input with a
 * warning. The sub name is ignored.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.TransformIsoToNorm;

import java.util.Vector;

public class NormInjVolSpdInjSpeed extends AbsRelConverterPlast implements TransformIsoToNorm {
  
  private final static Category LOG = Category.getInstance(NormInjVolSpdInjSpeed.class.getName());
  
  private KNumber knumReferenceValue = null;
  protected boolean isValid = false;
  
  public NormInjVolSpdInjSpeed() {
    super();
  }
  
  public void setRelativeSubName(String sSubName) {
    // sub name is ignored here
  }
  
  public String getNormUnitName() {
    return "InjectVolumeSpeed";
  }
  
  public Number isoToNorm(Number value) {
    // Because of the swapped names, warnings on this path say relative to ISO.
    return isoRelativToValue(value);
  }
  
  public Number normToIso(Number value) {
    return valueToIsoRelativ(value);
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
      // A zero factor skips the division and returns the input with the warning.
      if( dFactor != 0.0 ) {
        return new Double( value.doubleValue() / dFactor );
      }
    } 
    LOG.warn("Unit transformation class not valid, value not converted from ISO to relative (" + value.doubleValue() + ")!");
    return value;
  }
  
  private double calculateFactor() {
    // Example: a diameter of 50 gives 2500*π/4000 ≈ 1.9635, so isoToNorm(4) ≈ 7.854.
    return knumReferenceValue.getDoubleValue() * knumReferenceValue.getDoubleValue() * Math.PI / 4000;
  }
  
  protected void registerReferenceVariables(Vector variables, String fu) {
    try {
      knumReferenceValue = (KNumber)HmiVariableService.getService().getVariable("Injection1.sv_rScrewDiameter");
      variables.addElement(knumReferenceValue);
      // Set only after the lookup and cast succeed; otherwise both directions pass values through.
      isValid = true;
    } catch (Exception ex) {
      LOG.error("Could not register variable: Injection1.sv_rScrewDiameter",ex);
    }
  }
  
}
