/*
 * Integer codes for displaying whether a heating zone is off, heating or cooling.
 */
package com.garravan.keplast.heating.general;

public interface IHeatingZoneModesDisp {
  public static int iMODE_OFF = 0;
  public static int iMODE_HEAT = 1;
  public static int iMODE_COOL = 2;

}
