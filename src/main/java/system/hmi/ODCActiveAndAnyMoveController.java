package system.hmi;

import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.util.KPVisibilityChangedHandler;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Enables a control only when at least one movement of the unit is programmed in sequence.
 */
public abstract class ODCActiveAndAnyMoveController extends ODCDeviceActivatedController {

  // Hash table for moving variables
  private Hashtable tableMovementVars = null;
  
  /**
   * IEC type code 14 is compared with the variable type to warn about non-boolean check variables.
   */
  public static final String sIEC_BOOLEAN = IecType.toString(14);
  protected static final String sSvProgrammedInSequence = ".bProgrammedInSequence";
  
  public ODCActiveAndAnyMoveController() {
    super();
    tableMovementVars = new Hashtable(3);
  }

  public abstract String[] getMovementNames();
  
  public abstract void initialize();

  /**
   * Final so that the check variables are always added before the subclass initialize runs.
   */
  protected final void initController() {
    super.initController();
    String[] movements = getMovementNames();
    if (movements != null) {
      for (int i = 0; i < movements.length; i++) {
        if (movements[i].startsWith(".")) {
          // movement name already starts with a dot, append it directly to the function unit name
          addAdditionalCheckVariable(super.sFunctionUnitName + movements[i] + sSvProgrammedInSequence);
        } else {
          // otherwise insert a separating dot
          addAdditionalCheckVariable(super.sFunctionUnitName + "." + movements[i] + sSvProgrammedInSequence);
        }
      }
    }
    initialize();
  }

  /**
   * Adds a variable that is additionally checked for the value "TRUE" in
   * isEnabled. The variable is expected to be boolean.
   * 
   * @param sVarName
   *          the name of the variable that should be checked
   * @see removeAdditionalCheckVariable
   */
  public void addAdditionalCheckVariable(String sVarName) {
    try {

      KVariable kVar = KPVisibilityChangedHandler.getInstance().registerVariable(sVarName);
      if (!kVar.getDataType().equals(sIEC_BOOLEAN)) {
        CAT.warn("Variable " + sVarName + " is no boolean variable!");
      }
      // Entries are keyed by the registered variable name. A non-boolean variable is only warned
      // about and still added.
      tableMovementVars.put(((SysVarTextObject) kVar).getName(), kVar);
    } catch (Exception ex) {
      // Registration errors are logged at debug level only; that variable is then missing from the
      // check.
      CAT.debug("Error in adding additonal check variable: ", ex);
    }
  }

  /**
   * Removes user defined variable alike addAdditionalCheckVariable
   * 
   * @see addAdditionalCheckVariable
   */
  public void removeAdditionalCheckVariable(String sVarName) {
    // The key must equal the name that SysVarTextObject.getName returned when the variable was
    // added.
    if (tableMovementVars.containsKey(sVarName)) {
      tableMovementVars.remove(sVarName);
    }
  }

  /**
   * Returns whether a component e.g. a push button is enabled due to the
   * state of the controller. When editor controlled and check variables are
   * registered, the component is only enabled if at least one of them is
   * <B>TRUE</B>.
   * 
   * @return true if enabled
   */
  public boolean isEnabled() {
    boolean bRet = super.isEnabled();
    if (bRet && this.bEditorControlled) {
      // With no check variables the base result is kept. A read error leaves bRet false, so the
      // control stays disabled.
      if (tableMovementVars.size() > 0) {
        // enabled only if at least one check variable is set to "TRUE"
        bRet = false;
        try {
          Enumeration en = tableMovementVars.elements();
          KVariable kVar = null;
          while (en.hasMoreElements()) {
            kVar = (KVariable) en.nextElement();
            HmiVariableService.getService().readValue(kVar);
            if (kVar.getBooleanValue()) {
              bRet = true;
              break;
            }
          }
        } catch (Exception e) {
          CAT.warn("Error in checking additional enebled variables!", e);
        }
      }
    }
    return bRet;
  }

}
