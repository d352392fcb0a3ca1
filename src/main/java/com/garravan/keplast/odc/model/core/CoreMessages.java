package com.garravan.keplast.odc.model.core;

import com.garravan.keplast.odc.utils.IMessageProvider;

import java.text.DecimalFormat;

/**
 * Message helpers of the core model.
 */
public class CoreMessages
{
  /**
   * DecimalFormat is not thread-safe, and this shared instance is used without locking.
   */
  private final static DecimalFormat format = new DecimalFormat("0.0");
  //---------------------------------------------------------------------------
  /**
   * Returns the time with a given unit. If the time is less then one second
   * the unit is ms. If the time is greater then one second the unit is second.
   * @return a time string, which contains the unit
   */
  public static String getTime(IMessageProvider messageProvider, float time)
  {
    // The time is in seconds and is truncated toward zero, for example 0.9996 s gives 999 ms and
    // is shown in milliseconds.
    long ms = (long)(time * 1000); 
    if (ms < 1000)
    {
      return(messageProvider.getString("Time.Millis", Long.toString(ms)));
    }
    // At 1 s and above, one decimal place is shown, for example 1.25 s is formatted with the "0.0"
    // pattern.
    return(messageProvider.getString("Time.Seconds", format.format(time)));
  }

}
