package com.garravan.keplast.odc.safetyeditor;

/**
 * Class that contains all constants that are used
 * for the communication between the HMI-PC and the Controller.
 */
public class SEComConstants
{
  /**
   * Move identifier passed to the controller to cover all moves; getMoveIDString has no name for
   * it and returns null.
   */
  public static final int cMoveAll = 100;

  public static final int cMoveBwd = 11;

  public static final int cMoveFwd = 12;

  // Range 0x00 .. 0x0F is reserved for starting and ending statements,
  // of SafetyOperators.xxArrays.
  public static final int cSEO_NOP = 0x00;

  /**
   * Operator codes 0x02..0x05 are used although the comments reserve ranges starting at 0x10; the
   * values as written are what is exchanged with the controller.
   */
  public static final int cSEO_START = 0x01;

  // Range 0x10 .. 0x1F is reserved for SBool-Operators, so a SBool-variable
  // i.e. SafetyOperation.OpArray[xyz] =...
  public static final int cSEO_LD = 0x02;

  public static final int cSEO_AND = 0x03;

  public static final int cSEO_OR = 0x04;

  public static final int cSEO_XOR = 0x05;

  // Range 0xF0 .. 0x0F is reserved for Other statements,
  // of SafetyOperators.xxArrays.
  public static final int cSEO_END = 0xFF;

  public static final int cSEC_BC_EQ_NOT = 0x10; // '!=' Bool-Const

  public static final int cSEC_BC_EQ = 0x11; // '==' Bool-Const

  public static final int cSEC_BV_EQ_NOT = 0x12; // '!=' Bool-SV

  public static final int cSEC_BV_EQ = 0x13; // '==' Bool-SV

  public static final int cSEC_RC_GT = 0x20; // '>'

  public static final int cSEC_RC_LT = 0x21; // '<'

  public static final int cSEC_RV_GT = 0x22; // '>'

  public static final int cSEC_RV_LT = 0x23; // '<'

  /**
   * Has the same value as cSEO_END, so conditionToString and operatorToString tell them apart only
   * by the method used.
   */
  public static final int cSEC_POP = 0xFF;

  public static final int cSET_String = 0; // not InUse ?

  public static final int cSET_ConstReal = 1;

  public static final int cSET_VariableBool = 2;

  public static final int cSET_VariableReal = 3;

  public static final int cSE_PRGLOG_NO = 0;

  public static final int cSE_PRGLOG_DEFAULT = 1;

  public static final int cSE_PRGLOG_MLDDATA = 2;

  public static final int cSE_PRGLOG_HMI = 3;

  // ProgrammLen
  public static final int cSafetyProgVersion = 256;

  /**
   * Maximum number of entries in the safety condition list.
   */
  public static final int cSafetyProgLen = 200;

  // Safety - HMI - Communication
  // ------------------------------------------------------------------------------------------
  // variables for safety-editor
  //
  public static final String cVarNameSEAvailable = "ODC1.sv_SafetyHMICom.bAvailable"; // public

  public static final String cVarNameSEVisible = "ODC1.sv_SafetyHMICom.bSEMaskVisible"; // public

  public static final String cVarNameHMIDataChanged = "ODC1.sv_SafetyHMICom.iNewHMIData"; // public

  public static final String cVarNameRestoreDefault = "ODC1.sv_SafetyHMICom.iRestoreDefault"; // public

  public static final String cVarNameTeachModeActive = "ODC1.sv_SafetyHMICom.bTeachMode";

  /**
   * This prefix is completed with an index and one of the cSafetyProgElements suffixes, e.g. index
   * 3 and "].Operator" give "ODC1.sv_SafetyCondition.List[3].Operator".
   */
  public static final String cVarNameSafetyProg = "ODC1.sv_SafetyCondition.List[";

  // (as one module)
  // ] .ConditionId,
  // ] .Operator,
  // ] .Condition,
  // ] .ParamType,
  // ] .sParameter,
  public static final String cVarNameSafetyInterpreterVersion = "ODC1.sv_SafetyHMICom.iVersion";

  public static final String cVarNameOverrideDefaultSafety = "ODC1.sv_SafetyHMICom.bOverrideDefaultSafety";

  public static String operatorToString(int op)
  {
    switch (op)
    {
      case cSEO_NOP:
        return "NOP";
      case cSEO_START:
        return "START";
      case cSEO_LD:
        return "LD";
      case cSEO_AND:
        return "AND";
      case cSEO_OR:
        return "OR";
      case cSEO_XOR:
        return "XOR";
      case cSEO_END:
        return "END";
      default:
        // Unknown operator codes are shown as the decimal number.
        return op + "";
    } // switch
  } // operatorToString

  public static String conditionToString(int cond)
  {
    switch (cond)
    {
      case cSEO_NOP:
        return "-----------";

      case cSEC_BC_EQ_NOT:
        return "BOOL == FALSE";
      case cSEC_BC_EQ:
        return "BOOL == TRUE";
      case cSEC_BV_EQ_NOT:
        return "BOOL != <SV>";
      case cSEC_BV_EQ:
        return "BOOL == <SV>";

      case cSEC_RC_GT:
        return "REAL > <CONST>";
      case cSEC_RC_LT:
        return "REAL < <CONST>";
      case cSEC_RV_GT:
        // The displayed text is the reverse of the constant name; any change here alters what
        // users see for these conditions.
        return "REAL < <SV>";
      case cSEC_RV_LT:
        return "REAL > <SV>";
      case cSEC_POP:
        return "POP";

      default:
        return "???";
    } // switch
  } // conditionToString

  public static String paramTypeToString(int type)
  {
    switch (type)
    {
      case cSET_String:
        return "STRING";
      case cSET_ConstReal:
        return "REAL";
      case cSET_VariableBool:
        return "SV Bool";
      case cSET_VariableReal:
        return "SV Real";
      default:
        return "???";
    } // switch
  } // paramTypeToString

  /**
   * Converts between special move action and SE move identifiers.
   */
  public static String getMoveIDString(int moveID)
  {
    switch (moveID)
    {
      case cMoveFwd:
        return "MoveFwd";

      case cMoveBwd:
        return "MoveBwd";
    } // switch
    // Any identifier other than forward or backward, including cMoveAll, gives null.
    return null;
  } // getMoveIDString

  /**
   * Array containing parameter strings used by the safety editor.
   */
  public static final String[] cSafetyProgElements =
    { "].Operator", "].Condition", "].ParamType", "].sParameter" };

  /**
   * Name of the safety program log directory.
   */
  public static final String cProgramLogDirectoryName = "SafetyEditor";

  /**
   * Maximum number of saved program log files.
   */
  public static final int cProgramLogMaxFileNumber = 256;

} // SEComConstants
