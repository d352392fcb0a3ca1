/*
 * Runs the parent's area-ratio conversion in the opposite direction, with isoToNorm dividing and
 * normToIso multiplying. All of the parent's logging goes to this class's category through
 * getLogger.
 */
package system.hmi;

import com.ibm.log4j.Category;

public class NormMaxRampInjPressureSpec extends NormInjPressAbsBarSpec {
  
  private final static Category LOG = Category.getInstance(NormMaxRampInjPressureSpec.class.getName());
  
  public NormMaxRampInjPressureSpec() {
    super();
  }
  
  protected Category getLogger() {  
    return LOG;
  }
  
  public String getNormUnitName() {
    return "MaxRampPressure";
  }
  
  public Number isoToNorm(Number value) {
    return ((NormInjPressAbsBarSpec)this).isoRelativToValue(value);
  }
  
  public Number normToIso(Number value) {
    return ((NormInjPressAbsBarSpec)this).valueToIsoRelativ(value);
  }
   
}
