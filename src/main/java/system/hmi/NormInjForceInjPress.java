/*
 * Runs the inherited injection-pressure conversion in the reverse direction: isoToNorm calls
 * isoRelativToValue and normToIso calls valueToIsoRelativ.
 */
package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoToNorm;

public class NormInjForceInjPress extends TrnsInjPressSpecKN implements TransformIsoToNorm {
  
  public NormInjForceInjPress() {
  }
  
  public String getNormUnitName() {
    return "InjectPressure";
  }
  
  public Number isoToNorm(Number value) {
    // The cast does not change dispatch, so any override still runs.
    return ((TrnsInjPressSpecKN)this).isoRelativToValue(value);
  }
  
  public Number normToIso(Number value) {
    return ((TrnsInjPressSpecKN)this).valueToIsoRelativ(value);
  }
   
}
