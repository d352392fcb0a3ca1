/*
 * Holds the PLC variable path strings and a few size limits that the sequence editor's I/O model
 * uses to find controller variables. Absolute paths start with ODC ("ODC1") or "system." and can
 * be read directly. Member names without a leading dot are joined to a struct or array-element
 * path by the caller. Suffixes that start with "." are appended straight onto a base path. Most
 * constants are compile-time concatenations of other constants, so changing ODC or
 * ELEMENT_EDITOR_DATA changes every path built from it.
 */
package com.garravan.keplast.odc.model.io;

/**
 * Every field here is implicitly public static final, so a class can read them by interface name
 * or pick them up by implementing the interface.
 */
public interface IVariableNames {

 public static final String ODC = "ODC1";

 /**
  * Resolves to "ODC1.sv_ODCDeviceMovements", which is the base for the device count and device
  * array paths below.
  */
 public static final String ODC_DEVICE_MOVEMENTS = ODC + ".sv_ODCDeviceMovements";

 public static final String DEVICE_COUNT = ODC_DEVICE_MOVEMENTS + ".iCount";

 /**
  * The Devices array path has no index, so the caller adds the element index before appending any
  * DEVICE_* member name.
  */
 public static final String DEVICE_ARRAY = ODC_DEVICE_MOVEMENTS + ".Devices";

 /**
  * DEVICE_* names have no leading dot, unlike the "."-prefixed suffixes further down, so the
  * caller has to supply the separator between the device element path and the name.
  */
 public static final String DEVICE_COMPONENT_ID = "DeviceId.CompId";

 public static final String DEVICE_INDEX = "DeviceId.IndexId";

 public static final String DEVICE_FU_NAME = "sFuName";

 public static final String DEVICE_ELEMENT_ACTIVATED_REF = "pbDeviceActivated";

 public static final String DEVICE_ELEMENT_COUNT = "iNumberOfMovements";

 public static final String DEVICE_ELEMENT_ARRAY = "Movements";

 public static final String DEVICE_VALUE_REF = "AddDeviceInfo.prActValue";

 public static final String DEVICE_MAXVALUE_REF = "AddDeviceInfo.prMaxValue";

 public static final String DEVICE_STATE_REF = "AddDeviceInfo.piActState";

 public static final String DEVICE_DIRECTION = "AddDeviceInfo.Direction";

 public static final String DEVICE_INITIAL_POSITION = "AddDeviceInfo.InitPosition";

 /**
  * ELEMENT_* values begin with "^", and that character is part of the string the controller sees.
  * Keep it when building element paths.
  */
 public static final String ELEMENT_ID = "^MoveId";

 public static final String ELEMENT_DIR = "^MoveDir";

 public static final String ELEMENT_START_DELAY_REF = "^pdStartDelaySet";

 public static final String ELEMENT_CALCULATED_DURATION_REF = "^pdCalculatedDuration";

 public static final String ELEMENT_TARGET_VALUE_REF = "^prTargetValue";

 public static final String ELEMENT_SAFETY_IDENTIFIER = "^iSafetyIdentifier";

 public static final String MOVEMENT_ICON = "^sIconPath";

 public static final String ELEMENT_EDITOR_DATA = "^EditorData";

 /**
  * Editor-data members are built on ELEMENT_EDITOR_DATA, so this resolves to
  * "^EditorData.Direction". The other constants up to ELEMENT_READ_ONLY follow the same pattern.
  */
 public static final String ELEMENT_DIRECTION = ELEMENT_EDITOR_DATA
   + ".Direction";

 public static final String ELEMENT_TYPE = ELEMENT_EDITOR_DATA
   + ".MovementType";

 public static final String ELEMENT_ATTACHMENT_ICON = ELEMENT_EDITOR_DATA
   + ".sODCIcon";

 public static final String ELEMENT_PARAMS_NAME = ELEMENT_EDITOR_DATA
   + ".sElementData";

 public static final String ELEMENT_REFERENCED_CONDITION =
   ELEMENT_EDITOR_DATA + ".pbReferenceCondition";

 public static final String ELEMENT_READ_ONLY = ELEMENT_EDITOR_DATA
   + ".bReadOnly";

 public static final String SHAKE_POSITION = ".rShakePosition";

 public static final String SHAKE_COUNTER = ".iShakeCounter";

 public static final String ELEMENT_PROPERTY_LIST_GROUPS =
   ELEMENT_EDITOR_DATA + ".sLGInstanceProperties";

 public static final String ELEMENT_INSTANCEABLE = "^bInstanceable";

 public static final String ELEMENT_CONTINUE_WITHOUT_READY =
   "^bContinueWithoutReady";

 public static final String ELEMENT_INSTANCE_DATA_VAR = "^InstanceData"
   + ".sInstanceDataVar";

 /**
  * MOVEMENT_INSTANCE_DELAY, DURATION_INSTANCE_DELAY and EVENT_DELAY all resolve to ".dDelay".
  * Changing one of them does not change the others.
  */
 public static final String MOVEMENT_CALCULATED_DURATION = ".dCalculatedDuration";

 public static final String MOVEMENT_TARGET_VALUE = ".rTargetValue";

 public static final String MOVEMENT_INSTANCE_DELAY = ".dDelay";

 public static final String DURATION_INSTANCE_DELAY = ".dDelay";

 /**
  * Resolves to ".^InstanceData.pActiveTimeArray^", a suffix with a "^" in the middle and another
  * at the end.
  */
 public static final String ACTIVE_TIME_ARRAY = ".^InstanceData"
   + ".pActiveTimeArray^";

 public static final String COMB_MOVE_AND_TIME_DURATION_MOVE = ".pdInjectDuration";

 public static final String COMB_MOVE_AND_TIME_DURATION_DURATION =
   ".pdHoldDuration";

 public static final String COMB_MOVE_AND_TIME_ICON_PATH_MOVE = ".sODCInjectIcon";

 public static final String COMB_MOVE_AND_TIME_ICON_PATH_DURATION =
   ".sODCHoldIcon";

 //combined element data

 public static final String COMBELEM_DATA_DECOMP_AFTER = ".DecompAfter";

 public static final String COMBELEM_DATA_DECOMP_BEFORE = ".DecompBefore";

 public static final String COMBELEM_DATA_PLAST = ".Plast";

 public static final String COMBELEM_DATA_DELAY_TIME = ".pdDelayTime";

 public static final String COMBELEM_DATA_DURATION = ".pdDuration";

 public static final String COMBELEM_DATA_TARGET_VALUE = ".prTargetValue";

 public static final String COMBELEM_DATA_ICON_PATH = ".sODCIcon";

 //event

 public static final String EVENT_CONDITION = ".Condition";

 public static final String EVENT_DIGITALINPUT = ".sDigitalInput";

 public static final String EVENT_ACTION = ".Action";

 public static final String EVENT_DELAY = ".dDelay";

 //event condition specifics

 public static final String START_CONDITION_DELAYED_MOVEMENT =
   "DelayedMovement";

 public static final String START_CONDITION_RELATED_MOVEMENT =
   "RelatedMovement";

 /**
  * START_CONDITION_VALUE and CHECK_POSITION_VALUE are both ".rValue", and both RelatedMovement
  * constants are "RelatedMovement". Start-condition and check-position paths therefore share the
  * same member strings.
  */
 public static final String START_CONDITION_VALUE = ".rValue";

 public static final String START_CONDITION_BOOL = ".bStartCondition";

 public static final String CHECK_POSITION_MOVE_IN_END_POSITION =
   "MoveInEndPos";

 public static final String CHECK_POSITION_RELATED_MOVEMENT =
   "RelatedMovement";

 public static final String CHECK_POSITION_VALUE = ".rValue";

 //internal variables

 public static final String ODC_USED_COLUMNS = ODC + ".sv_iUsedColumns";

 public static final String ODC_USED_ROWS = ODC + ".sv_iUsedRows";

 public static final String ODC_INIT_OK = ODC + ".sv_iInitOK";

 /**
  * Two separate sequence arrays exist, sv_ODCSequence and sv_ODCSequenceInt. The SEQUENCE_*
  * suffixes below carry no base of their own and are appended to either one.
  */
 public static final String ODC_SEQUENCE_ARRAY = ODC + ".sv_ODCSequence";

 public static final String ODC_SEQUENCE_ARRAY_INT = ODC +".sv_ODCSequenceInt";

 public static final String SEQUENCE_COMPONENT_ID = ".iCompId";

 public static final String SEQUENCE_INDEX = ".iIndexId";

 public static final String SEQUENCE_MOVE_DIR = ".iMoveDir";

 public static final String SEQUENCE_MOVE_ID = ".iMoveId";

 public static final String SEQUENCE_COUNT = ".iCount";

 public static final String SEQUENCE_ELEMENT_STEP_STATE = ".StepState";

 /**
  * Resolves to ".PosNextStep.iColumn", the column half of the next-step position.
  * SEQUENCE_INTERNAL_NEXT_ROW is its ".iRow" partner.
  */
 public static final String SEQUENCE_INTERNAL_NEXT_COLUMN = ".PosNextStep"
   + ".iColumn";

 public static final String SEQUENCE_INTERNAL_NEXT_ROW = ".PosNextStep.iRow";

 public static final String SEQUENCE_INTERNAL_MOVE_NUMBER =".iMoveNumber";

 /**
  * This prefix is left open after "[" so a caller can add an index and then ACTIVE_TIME. For
  * example, index 3 gives "system.sv_MovementsAvailable[3].pMovementData^.pdActiveTimeAct^".
  */
 public static final String SYSTEM_SV_MOVEMENTS_AVAILABLE = "system.sv_MovementsAvailable[";

 public static final String ACTIVE_TIME = "].pMovementData^."
   + "pdActiveTimeAct^";

 // Zyklusdauer
 public static final String CYCLE_TIME = "system.sv_dCycleTime";

 public static final String LAST_CYCLE_TIME = "system.sv_dLastCycleTime";

 public static final String CALCULATED_CYCLE_TIME =
   "system.sv_dCalculatedCycleTime";

 /**
  * This path is written with the literal "ODC1" instead of the ODC constant. The same is true of
  * SEQUENCE_CHANGED_COUNTER, SEQUENCE_ACTIVE_EDITORS_COUNTER and the three *_PROPERTIES_CHANGED
  * paths, so changing ODC leaves all of them unchanged.
  */
 public static final String ACTIVE_ELEMENT_ARRAY =
   "ODC1.sv_InterpreterParallelInfo";

 public static final String ACTIVE_ELEMENT_ROW = ".iRow";

 // Änderung Eigenschaften
 public static final String PROPERTIES_CHANGED_COUNTER =
   "system.sv_iEditorPropertiesChanged";

 /**
  * The names of these counters are all that is shown here. How their values are read or written is
  * not part of this interface.
  */
 public static final String SEQUENCE_CHANGED_COUNTER =
   "ODC1.sv_iODCSequenceUpdated";

 public static final String SEQUENCE_ACTIVE_EDITORS_COUNTER =
   "ODC1.sv_iActiveEditors";

 public static final String USE_PROGRAMMSWITCHES_VARIABLE =
   "system.sv_bUseProgramSwitches";

 public static final String SEQUENCE_FIRST_CYCLE =
   "system.sv_bFirstCycle";

 public static final String SEQUENCE_DELAY_TIME =
   "system.sv_dCycleDelaySet";

 public static final String sNUMBER_OF_ACTIVE_MOVEMENTS =
   "system.sv_ActiveMovements.iNumberOfActiveMovements";

 //condition struction

 public static final int AVAILABLE_CONDITIONS_MAX = 200;

 public static final String AVAILABLE_CONDITIONS =
   ODC + ".sv_AvailableConditions";

 /**
  * These member names have no leading dot and are joined to an indexed AVAILABLE_CONDITIONS
  * element path. The AVAILABLE_LOOP_* group uses the same strings, so both arrays share one member
  * layout.
  */
 public static final String AVAILABLE_CONDITION_SELECTABLE = "bSelectable";

 public static final String AVAILABLE_CONDITION_TEXT = "sTextKey";

 public static final String AVAILABLE_CONDITION_ICON = "sIconKey";

 public static final String AVAILABLE_CONDITION_VARIABLE1_VISIBLE =
   "Variable1.bVisible";

 public static final String AVAILABLE_CONDITION_VARIABLE1_VARIABLE =
   "Variable1.sVariable";

 public static final String AVAILABLE_CONDITION_VARIABLE1_VAR_GROUP =
   "Variable1.sVarGroup";

 public static final String AVAILABLE_CONDITION_VARIABLE2_VISIBLE =
   "Variable2.bVisible";

 public static final String AVAILABLE_CONDITION_VARIABLE2_VARIABLE =
   "Variable2.sVariable";

 public static final String AVAILABLE_CONDITION_VARIABLE2_VAR_GROUP =
   "Variable2.sVarGroup";

 public static final String AVAILABLE_CONDITION_OPERATOR_VISIBLE =
   "Operator.bVisible";

 public static final String AVAILABLE_CONDITION_OPERATOR_VALUE =
   "Operator.Value";

 public static final String AVAILABLE_CONDITION_REAL_VALUE_VISIBLE =
   "bRealValueVisible";

 public static final String AVAILABLE_CONDITION_INT_VALUE_VISIBLE =
   "bDintValueVisible";

 //condition parameter struction

 public static final int CONDITION_PARAMETER_MAX = 200;

 public static final String CONDITION_PARAMETER = ODC
   + ".sv_ConditionParameter";

 /**
  * CONDITION_PARAMETER_* and LOOP_PARAMETER_* member names are identical strings. Only their base
  * paths, sv_ConditionParameter and sv_LoopParameter, tell them apart.
  */
 public static final String CONDITION_PARAMETER_NAME = "sName";

 public static final String CONDITION_PARAMETER_TEXT = "sTextKey";

 public static final String CONDITION_PARAMETER_ICON = "sIconKey";

 public static final String CONDITION_PARAMETER_VARIABLE1 = "sVariable1";

 public static final String CONDITION_PARAMETER_VARIABLE2 = "sVariable2";

 public static final String CONDITION_PARAMETER_COMPARE_OPERATOR =
   "CompareOperator";

 public static final String CONDITION_PARAMETER_REAL_VALUE = "rValue";

 public static final String CONDITION_PARAMETER_INT_VALUE = "iValue";

 //loop structure

 public static final int AVAILABLE_LOOPS_MAX = 200;

 public static final String AVAILABLE_LOOPS =
   ODC + ".sv_AvailableLoopConditions";

 public static final String AVAILABLE_LOOP_SELECTABLE = "bSelectable";

 public static final String AVAILABLE_LOOP_TEXT = "sTextKey";

 public static final String AVAILABLE_LOOP_ICON = "sIconKey";

 public static final String AVAILABLE_LOOP_VARIABLE1_VISIBLE =
   "Variable1.bVisible";

 public static final String AVAILABLE_LOOP_VARIABLE1_VARIABLE =
   "Variable1.sVariable";

 public static final String AVAILABLE_LOOP_VARIABLE1_VAR_GROUP =
   "Variable1.sVarGroup";

 public static final String AVAILABLE_LOOP_VARIABLE2_VISIBLE =
   "Variable2.bVisible";

 public static final String AVAILABLE_LOOP_VARIABLE2_VARIABLE =
   "Variable2.sVariable";

 public static final String AVAILABLE_LOOP_VARIABLE2_VAR_GROUP =
   "Variable2.sVarGroup";

 public static final String AVAILABLE_LOOP_OPERATOR_VISIBLE =
   "Operator.bVisible";

 public static final String AVAILABLE_LOOP_OPERATOR_VALUE =
   "Operator.Value";

 public static final String AVAILABLE_LOOP_REAL_VALUE_VISIBLE =
   "bRealValueVisible";

 public static final String AVAILABLE_LOOP_INT_VALUE_VISIBLE =
   "bDintValueVisible";

 //loop parameter struction

 public static final int LOOP_PARAMETER_MAX = 200;

 public static final String LOOP_PARAMETER = ODC + ".sv_LoopParameter";

 public static final String LOOP_PARAMETER_NAME = "sName";

 public static final String LOOP_PARAMETER_TEXT = "sTextKey";

 public static final String LOOP_PARAMETER_ICON = "sIconKey";

 public static final String LOOP_PARAMETER_VARIABLE1 = "sVariable1";

 public static final String LOOP_PARAMETER_VARIABLE2 = "sVariable2";

 public static final String LOOP_PARAMETER_COMPARE_OPERATOR =
   "CompareOperator";

 public static final String LOOP_PARAMETER_REAL_VALUE = "rValue";

 public static final String LOOP_PARAMETER_INT_VALUE = "iValue";

 //group parameter struction

 public static final int GROUP_PARAMETER_MAX = 200;

 /**
  * GROUP_PARAMETER_ICON is "sIcon", not the "sIconKey" used by the condition and loop structures.
  */
 public static final String GROUP_PARAMETER = ODC + ".sv_GroupParameter";

 public static final String GROUP_PARAMETER_NAME = "sName";

 public static final String GROUP_PARAMETER_DESCRIPTION = "sDescription";

 public static final String GROUP_PARAMETER_ICON = "sIcon";

 public static final String GROUP_PARAMETER_DISPLAY_LEVEL = "iDisplayLevel";

 public static final String GROUP_PARAMETER_INPUT_LEVEL = "iInputLevel";

 //property changed

 public static final String LOOP_PROPERTIES_CHANGED =
   "ODC1.sv_iLoopPropertiesChanged";

 public static final String GROUP_PROPERTIES_CHANGED =
   "ODC1.sv_iGroupPropertiesChanged";

 public static final String CONDITION_PROPERTIES_CHANGED =
   "ODC1.sv_iConditionPropertiesChanged";
}
