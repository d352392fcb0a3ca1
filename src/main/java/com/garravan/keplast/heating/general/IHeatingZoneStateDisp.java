/*
 * Integer codes for a heating zone's displayed state: ok, sensor error or main error.
 */
package com.garravan.keplast.heating.general;

public interface IHeatingZoneStateDisp {
  public static int iSTATE_OK = 0;
  public static int iSTATE_ERROR_SENSOR = 1;
  public static int iSTATE_ERROR_MAIN = 2;

}
