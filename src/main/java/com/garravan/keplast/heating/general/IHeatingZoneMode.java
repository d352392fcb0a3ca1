/*
 * Integer codes for a heating zone's operating mode: disabled, measure, constant, two-point or
 * three-point PID, and emergency variants of both PID modes.
 */
package com.garravan.keplast.heating.general;

public interface IHeatingZoneMode {
  public static final int iZONE_OPMODE_DISABLED = 0;
  public static final int iZONE_OPMODE_MEASURE = 1;
  public static final int iZONE_OPMODE_CONSTANT = 2;
  public static final int iZONE_OPMODE_PID_2PT = 3;
  public static final int iZONE_OPMODE_PID_3PT = 4;
  public static final int iZONE_OPMODE_PID_2PT_EMERGENCY = 5;
  public static final int iZONE_OPMODE_PID_3PT_EMERGENCY = 6;

}
