/*
 * Scales injection-pressure values by the effective cylinder area, times the cylinder count,
 * divided by the screw cross-section, using variables from the HMI variable service. If the
 * cylinder-diameter variable is absent at construction, or a sub name switches relative conversion
 * off, no variables are registered. In that case every conversion returns its input with a
 * warning. isoToNorm multiplies by the factor and normToIso divides by it. Logging goes through
 * getLogger, so a subclass can supply its own category.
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

public class NormInjPressAbsBarSpec extends AbsRelConverterPlast implements TransformIsoToNorm {

  private final static Category LOG = Category.getInstance(NormInjPressAbsBarSpec.class.getName());
  
  // relative values in iso
  private String sCylinderDataName = null;
  private KNumber kvarCylinderDiameter = null;
  private KNumber kvarPistonRodDiameter = null;
  private KNumber kvarNumCylinders = null;
  private KBoolean kboolUseSmallSize = null;
  private KNumber knumScrewDiameter = null;
  
  private boolean bIsForward = false;
  private boolean isValid = false;
  private boolean bNoRelative = false;
  
  public NormInjPressAbsBarSpec() {
    super();
    if ( BaseMachineEquipment.doesVariableExist("Injection1.sv_CylinderData.rCylinderDiameter")) {
      sCylinderDataName = "Injection1.sv_CylinderData";
    }
    bIsForward = true;
  }
  
  public String getNormUnitName() {
    return "InjectPressure";
  }
  
  /**
   * Every warning and error in this class goes through this method, so an override redirects all
   * of them.
   */
  protected Category getLogger() {  
    return LOG;
  }
  
  public boolean isValidConverter() {
    return isValid;
  }
   
  public Number valueToIsoRelativ(Number value) {
    if (isValid) {
      return new Double( value.doubleValue() * calcConversionFactor() );
    } else {
      getLogger().warn("Unit transformation class not valid, value not converted from ISO to relative (" + value.doubleValue() + ")!");
      return value;
    }
  }
  
  public Number isoRelativToValue(Number value) {
    if (isValid) {
      double dConv = calcConversionFactor();
      // A zero factor, for example from fewer than one cylinder, skips the division and returns
      // the input unchanged with the warning.
      if( dConv != 0.0 ) {
        return new Double( value.doubleValue() / dConv );
      }
    } 
    getLogger().warn("Unit transformation class not valid, value not converted from relative to ISO (" + value.doubleValue() + ")!");
    return value;
  }
  
  /**
   * ForwardSpec counts as Forward, and bNoRelative is never reset; this must be called before
   * registerReferenceVariables to take effect there.
   */
  public void setRelativeSubName(String sSubName) {
    if( "Forward".equals(sSubName) || "ForwardSpec".equals(sSubName)) {
      bIsForward = true;
    } else if ( "Backward".equals(sSubName)) {
      bIsForward = false;
    } else if ( "NoRelative".equals(sSubName)) {
        bNoRelative = true;
    } else {
      bNoRelative = true;
      // Unknown names, including null, are printed to standard output rather than logged through
      // getLogger.
      System.out.println("TrnsInjPressSpecBar: invalid relative subName: " + sSubName);
    }
  }
  
  protected void registerReferenceVariables(Vector variables, String fu) {
    // Returning here leaves isValid false, so later conversions pass values through unchanged.
    if( bNoRelative || sCylinderDataName == null ) {
      return;
    }
    try {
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
      // Reached only after all five lookups and casts succeed; an exception leaves isValid false,
      // but variables already added stay in the vector.
      isValid = true;
    } catch (Exception ex) {
      getLogger().error("Could not register variables!",ex);
    }
  }
  
  private double calcConversionFactor() {
    double fArea = kvarCylinderDiameter.getDoubleValue() * kvarCylinderDiameter.getDoubleValue();
    double fArea2 = 0.0;
    // Since ! binds before ^, the rod area is subtracted exactly when bUseSmallSize equals
    // bIsForward.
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
    // Example: forward without small size, cylinder 80, two cylinders, screw 40 gives 6400*2/1600
    // = 8.0. With small size and rod 30 it gives (6400-900)*2/1600 = 6.875.
    return fArea/fScrew;
  }

  public Number isoToNorm(Number value) {
    return valueToIsoRelativ(value);
  }

  public Number normToIso(Number value) {
    return isoRelativToValue(value);
  }
   
}
