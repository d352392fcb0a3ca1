/*
 * Shared constants for the I/O change classes: group type keys that IOChangeDetailView compares,
 * the endpoint count and a variable path.
 */
package com.garravan.keplast.io.iochange;

/**
 * General constants for the classes of IOChange
 */
public interface IOChangeConstants {

  public final static String sAI                    = "AI";
  public final static String sAO                    = "AO";
  public final static String sDI                    = "DI";
  public final static String sDO                    = "DO";
  public final static String sTI                    = "TI";

  /**
   * IOChangeDetailView sizes its grids as this count plus one headline row.
   */
  public final static int    iENDPOINTS_COUNT       = 5;

  public final static String sCHANCHED_EP_PATH      = "system.sv_IOReplaceChangedEndpoint";

}
