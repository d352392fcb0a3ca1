/*
 * Converts times between float seconds and integer milliseconds, using a factor of 1000.
 */
package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;

/**
 * Discrete time. All times are multiples of 0.001 seconds
 */
public class DiscreteTime
{
  /** Precision of the time */
  private final static int PRECISION = 1000;
  
  //---------------------------------------------------------------------------
  public static int fromSeconds(float seconds)
  {
    // The cast truncates toward zero, so 0.0019 seconds gives 1.
    return((int)(PRECISION * seconds));
  }
  
  //---------------------------------------------------------------------------
  public static float toSeconds(int time)
  {
    return((float)time / (float)PRECISION);
  }
  
  //---------------------------------------------------------------------------
  public static int fromVariable(KVariable variable) throws VartypeException
  {
    // Integer division drops the remainder, so a long value of 2999 gives 2.
    return((int)(variable.getLongValue() / PRECISION));
  }
}
