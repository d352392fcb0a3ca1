/*
 * Holds the path fragments used to build PLC variable names for mold heating. Constants that start
 * with "." are appended directly to a device name. Constants that start with "]" follow
 * sZONE_ARRAY plus a zone index and close its bracket, for example "dev" + sZONE_ARRAY + 3 +
 * sDATA_OUTPUT gives "dev.sv_ZoneArray[3].Data^.rOutputValue". Classes implement the interface to
 * use the names unqualified.
 */
package com.garravan.keplast.heating.mold;

public interface IVariableNamesHeatingMold {
  public final static String sZONES_AVAILABLE = ".sv_iZonesAvailable";

  public final static String sHEATING_USED = ".sv_bHeatingUsed";

  public final static String sHEATING_ON = ".sv_bHeatingOn";

  public final static String sMAX_TEMPERATURE = ".sv_rMaxTemperature";

  public final static String sSTANDBY_TEMPERATURE = ".sv_rStandByTempVis";

  public final static String sKEEP_WARM_ACTIVE = ".sv_bKeepWarmActive";

  public final static String sEVAPORATION_TEMP = ".sv_rEvaporationTemp";

  public final static String sEVAPORATION_TIME = ".sv_dEvaporationTime";

  public final static String sINCREMENT_TEMP = ".sv_rIncTemperature";

  /**
   * Leaves the bracket open; the caller appends the zone index, then a "]"-prefixed suffix.
   */
  public final static String sZONE_ARRAY = ".sv_ZoneArray[";

  public final static String sELEMENT_IS_HOTRUNNER = ".bIsHotrunner";

  /**
   * HotrunnerZone uses sDATA_RETAIN_ZONE_USED, not this one, for both its on/off box and its
   * enable listener.
   */
  public final static String sDATA_ZONE_USED = "].Data^.bUsed";

  /**
   * HotrunnerZone looks this path up first and shows "---" if it is missing, so the actual value
   * is the one field allowed to be absent.
   */
  public final static String sDATA_ACTUALref = "].Data^.prActTemp^";

  public final static String sDATA_OUTPUT = "].Data^.rOutputValue";

  public final static String sDATA_OUTHEAT_TO = "].Data^.prOutHeatTO^";

  public final static String sDATA_OUTHEAT_DO = "].Data^.pbOutHeatDO^";

  public final static String sDATA_OUTCOOL_TO = "].Data^.prOutCoolTO^";

  public final static String sDATA_OUTCOOL_DO = "].Data^.pbOutCoolDO^";

  public final static String sDATA_OUTHEAT_PO = "].Data^.prOutHeatPO^";

  public final static String sDATA_INGROUP_PWI = "].Data^.pPowerGroup^.prInGroupPWI";

  public final static String sDATA_INGROUP_VOI = "].Data^.pPowerGroup^.prInGroupVOI";

  public final static String sDATA_INGROUP_CUI = "].Data^.pPowerGroup^.prInGroupCUI";

  public final static String sDATA_USE_INC_TEMP = "].Data^.bUseIncTemperature";

  public final static String sDATA_ACT_MODE_DISP = "].Data^.ActModeDisp";

  public final static String sDATA_RETAIN_SET_VALUE = "].DataRetain^.rSetValVis";

  public final static String sDATA_RETAIN_CONST_VALUE = "].DataRetain^.rConstValVis";

  public final static String sDATA_RETAIN_TOL_POS = "].DataRetain^.rUpperTolVis";

  public final static String sDATA_RETAIN_TOL_NEG = "].DataRetain^.rLowerTolVis";

  public final static String sDATA_RETAIN_ZONE_TYPE = "].DataRetain^.ZoneType";

  public final static String sDATA_RETAIN_ZONE_NAME = "].DataRetain^.iName";

  /**
   * Unlike the zone suffixes these two have no closing bracket, so they cannot be appended
   * directly after sZONE_ARRAY and an index.
   */
  public final static String sELEMENT_SENSOR_TYPE_VIS = ".SensorTypeVis";

  public final static String sELEMENT_SENSOR_MODE_VIS = ".ModeVis";

  public final static String sDATA_RETAIN_ZONE_MODE = "].DataRetain^.ModeVis";

  public final static String sDATA_RETAIN_SENSOR_MODE = "].DataRetain^.SensorTypeVis";

  public final static String sDATA_RETAIN_ZONE_USED = "].DataRetain^.bUsed";

  public final static String sDATA_RETAIN_ZONE_IS_HOTRUNNER = "].DataRetain^.bIsHotrunner";

  public final static String sOPTIMIZATION = ".sv_bRunOptimization";

}
