/*
 * Scales values by a factor derived from the screw diameter, which comes from the HMI variable
 * service. registerReferenceVariables fetches that one variable and sets isValid; until that
 * succeeds, both directions return the input unchanged with a warning. isoToNorm multiplies by
 * d*d*π/4000 and normToIso divides by it. The relative sub name is ignored.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.TransformIsoToNorm;

import java.util.Vector;

public class NormInjStrokeInjVolume extends AbsRelConverterPlast implements TransformIsoToNorm  {

  private final static Category LOG = Category.getInstance(NormInjStrokeInjVolume.class.getName());
  
  private KNumber knumReferenceValue = null;
  protected boolean isValid = false;

  
  public NormInjStrokeInjVolume() {
    super();
  }
  
  public void setRelativeSubName(String sSubName) {
    // sub name is ignored here
  }
  
  public String getNormUnitName() {
    return "InjectVolume";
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
   
  public Number valueToIsoRelativ(Number value) {
    if (isValid) {
      return new Double( value.doubleValue() * calculateFactor() );
    } else {
      LOG.warn("Unit transformation class not valid, value not converted from ISO to relative (" + value.doubleValue() + ")!");
      return value;
    }
  }
  
  public Number isoRelativToValue(Number value) {
    if (isValid) {
      double dFactor = calculateFactor();
      // A zero diameter makes the factor zero, so this path returns the input with the warning
      // while valueToIsoRelativ returns 0.
      if( dFactor != 0.0 ) {
        return new Double( value.doubleValue() / dFactor );
      }
    } 
    LOG.warn("Unit transformation class not valid, value not converted from relative to ISO (" + value.doubleValue() + ")!");
    return value;
  }
  
  private double calculateFactor() {
    // Example: a diameter of 40 gives 1600*π/4000 ≈ 1.2566, so 10 in ISO becomes about 12.566 in
    // norm.
    return knumReferenceValue.getDoubleValue() * knumReferenceValue.getDoubleValue() * Math.PI / 4000;
  }
  
  protected void registerReferenceVariables(Vector variables, String fu) {
    try {
      knumReferenceValue = (KNumber)HmiVariableService.getService().getVariable("Injection1.sv_rScrewDiameter");
      variables.addElement(knumReferenceValue);
      // Set only after the lookup and cast succeed; on failure the error is logged and the
      // converter stays invalid.
      isValid = true;
    } catch (Exception ex) {
      LOG.error("Could not register variable: Injection1.sv_rScrewDiameter",ex);
    }
  }
  
}
