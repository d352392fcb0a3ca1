/*
 * Same back-pressure conversion, reported under a different norm unit name.
 */
package system.hmi;

public class NormMaxRampInjBackPress extends NormInjBackPressAbsBarSpec {
  
  public NormMaxRampInjBackPress() {
  }
  
  public String getNormUnitName() {
    return "MaxRampInjPressureSpec";
  }
  
}
