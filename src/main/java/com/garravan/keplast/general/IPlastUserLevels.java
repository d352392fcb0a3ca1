/*
 * Defines numeric user levels, in which a higher number means a higher level; superuser and the
 * top bound are fixed, and the others can be configured.
 */
package com.garravan.keplast.general;

import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;

/**
 * Interface for userlevel definition
 * 
 */

public interface IPlastUserLevels {

  public static final int LEVEL_SUPERUSER = 16;

  /**
   * Each middle level can be overridden through its KePlastUI key; the fallbacks run from 12 down
   * to 3.
   */
  public static final int LEVEL_STARTUP = KePlastUI.getIntProperty("userlevel.startup", 12);

  public static final int LEVEL_SERVICE = KePlastUI.getIntProperty("userlevel.service", 8);

  public static final int LEVEL_PROCESS_EXPERT = KePlastUI.getIntProperty("userlevel.processexpert", 6);

  public static final int LEVEL_QUALITY = KePlastUI.getIntProperty("userlevel.quality", 5);

  public static final int LEVEL_PRODUCTION = KePlastUI.getIntProperty("userlevel.production", 4);

  public static final int LEVEL_MOLD_PREPARE = KePlastUI.getIntProperty("userlevel.moldprepare", 3);

  /**
   * This is 17, one above LEVEL_SUPERUSER.
   */
  public static final int LEVEL_UNREACHABLE = 17;
}
