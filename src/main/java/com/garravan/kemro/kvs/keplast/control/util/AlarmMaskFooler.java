package com.garravan.kemro.kvs.keplast.control.util;

import com.garravan.kemro.kvs.alarm.AbsAlarmMaskFooler;

public class AlarmMaskFooler extends AbsAlarmMaskFooler
{
    
  /** singleton instance */
  private static AlarmMaskFooler instance = null;

  /**
   * activates the AlarmMaskFooler by creating the singleton instance
   */
  public static void activate()
  {
     // A second call leaves the existing instance in place, so only one instance is ever created.
     if (instance == null) {
       instance = new AlarmMaskFooler();
     }
  }  
  
  
}// AlarmMaskFooler
