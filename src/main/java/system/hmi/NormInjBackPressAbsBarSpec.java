/*
 * Converts back-pressure values between ISO and norm units. It scales them by a factor: the
 * effective cylinder area, times the cylinder count, divided by the screw cross-section, with all
 * inputs read from machine variables. The constructor checks whether cylinder data exists; if not,
 * the converter uses a fixed factor of 1. setRelativeSubName chooses the forward or backward area,
 * or switches relative conversion off. registerReferenceVariables then fetches the reference
 * variables and marks the converter valid. After that, isoToNorm multiplies by the factor and
 * normToIso divides by it; before that, values pass through unchanged with a warning.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.TransformIsoToNorm;

import java.util.Vector;

public class NormInjBackPressAbsBarSpec extends AbsRelConverterPlast implements TransformIsoToNorm  {

  private final static Category LOG = Category.getInstance(NormInjBackPressAbsBarSpec.class.getName());
  
  // relative values in iso
  private String sCylinderDataName = null;
  /**
   * Filled only by registerReferenceVariables. On a non-electric machine, calcConversionFactor
   * reads these without null checks, so it may run only once isValid is true.
   */
  private KNumber kvarCylinderDiameter = null;
  private KNumber kvarPistonRodDiameter = null;
  private KNumber kvarNumCylinders = null;
  private KBoolean kboolUseSmallSize = null;
  private KNumber knumScrewDiameter = null;
  
  /**
   * Chooses which area the factor uses. The constructor sets it to true, and only
   * setRelativeSubName changes it.
   */
  private boolean bIsForward = false;
  private boolean isValid = false;
  /**
   * Once set, it is never cleared; on a non-electric machine it stops registration, so isValid
   * stays false and conversions pass values through.
   */
  private boolean bNoRelative = false;
  /**
   * True when the cylinder-diameter variable is absent at construction; then no variables are
   * fetched and the factor is always 1.
   */
  private boolean bIsElectric = false;
  
  public NormInjBackPressAbsBarSpec() {
    super();
    if ( BaseMachineEquipment.doesVariableExist("Injection1.sv_CylinderData.rCylinderDiameter")) {
      sCylinderDataName = "Injection1.sv_CylinderData";
    } else {
      // this type converter is also used with the electric machine
      // in that case we only want to have a notation that dp/ds = 1
      bIsElectric = true;
    }
    bIsForward = true;
  }
  
  public String getNormUnitName() {
    return "InjectBackpressure";
  }
  
  public boolean isValidConverter() {
    return isValid;
  }
   
  public Number valueToIsoRelativ(Number value) {
    if (isValid) {
      return new Double( value.doubleValue() * calcConversionFactor() );
    } else {
      // An invalid converter returns the same Number object it was given.
      LOG.warn("Unit transformation class not valid, value not converted from ISO to relative (" + value.doubleValue() + ")!");
      return value;
    }
  }
  
  public Number isoRelativToValue(Number value) {
    if (isValid) {
      double dConv = calcConversionFactor();
      // A zero factor, for example from fewer than one cylinder, skips the division and falls
      // through to the warning, so the input comes back unchanged.
      if( dConv != 0.0 ) {
        return new Double( value.doubleValue() / dConv );
      }
    } 
    LOG.warn("Unit transformation class not valid, value not converted from relative to ISO (" + value.doubleValue() + ")!");
    return value;
  }
  
  public void setRelativeSubName(String sSubName) {
    // Any unknown sub name, including null, and "NoRelative" set bNoRelative.
    if( "Forward".equals(sSubName) || "ForwardSpec".equals(sSubName)) {
      // ForwardSpec counts as Forward, and NoRelative leaves the direction as it was; this must be
      // called before registerReferenceVariables to affect registration.
      bIsForward = true;
    } else if ( "Backward".equals(sSubName)) {
      bIsForward = false;
    } else if ( "NoRelative".equals(sSubName) ){
      bNoRelative = true;
    } else {
      bNoRelative = true;
      LOG.warn("No subname was set to variable, use no relative");
    }
  }
  
  protected void registerReferenceVariables(Vector variables, String fu) {
    if( bIsElectric ) {
      isValid = true;
      return; // electric has no reference variables
    }
    // sCylinderDataName is set whenever the machine is not electric, so this returns whenever
    // NoRelative was requested, leaving isValid false.
    if( bNoRelative && sCylinderDataName != null ) {
      return;
    }
    try {
      // Any failed lookup or cast goes to the catch and leaves isValid false; variables already
      // added to the vector stay there.
      kvarCylinderDiameter = (KNumber)HmiVariableService.getService().getVariable(sCylinderDataName + ".rCylinderDiameter");
      variables.addElement(kvarCylinderDiameter);
      kvarPistonRodDiameter = (KNumber)HmiVariableService.getService().getVariable(sCylinderDataName + ".rPistonRodDiameter");
      variables.addElement(kvarPistonRodDiameter);
      kvarNumCylinders = (KNumber)HmiVariableService.getService().getVariable(sCylinderDataName + ".iNumCylinders");
      variables.addElement(kvarNumCylinders);
      kboolUseSmallSize = (KBoolean)HmiVariableService.getService().getVariable(sCylinderDataName + ".bUseSmallSize");
      variables.addElement(kboolUseSmallSize);
      knumScrewDiameter = (KNumber)HmiVariableService.getService().getVariable("Injection1.sv_rScrewDiameter");
      variables.addElement(knumScrewDiameter);
      isValid = true;
    } catch (Exception ex) {
      LOG.error("Could not register variables!",ex);
    }
  }
  
  private double calcConversionFactor() {
    if( bIsElectric ) {
      return 1.0;
    }
    double fArea = kvarCylinderDiameter.getDoubleValue() * kvarCylinderDiameter.getDoubleValue();
    double fArea2 = 0.0;
    // Because ! binds before ^, the rod area is subtracted exactly when bUseSmallSize equals
    // bIsForward: forward with small size, or backward without it.
    if( !kboolUseSmallSize.getBooleanValue() ^ bIsForward ) {
      fArea2 = kvarPistonRodDiameter.getDoubleValue() * kvarPistonRodDiameter.getDoubleValue();
    }
    fArea -= fArea2;
    
    if( kvarNumCylinders.getIntValue() < 1 ) {
      fArea = 0.0; // that is strange, there must be at least one cylinder
    } else {
      fArea *= kvarNumCylinders.getIntValue();
    }
    
    double fScrew = knumScrewDiameter.getDoubleValue() * knumScrewDiameter.getDoubleValue();
    // Example: cylinder 100, rod 40, two cylinders, screw 50. With the rod subtracted this gives
    // (10000-1600)*2/2500 = 6.72; without it, 20000/2500 = 8.0. A zero screw diameter gives
    // Infinity or NaN.
    return fArea/fScrew;
  }

  public Number isoToNorm(Number value) {
    return valueToIsoRelativ(value);
  }

  public Number normToIso(Number value) {
    return isoRelativToValue(value);
  }
   
}
