package com.garravan.keplast.odc.safetyeditor;

import java.util.EventObject;

/**
 * Event that is fired when the state of the movement (in ODC) changed (true/false/stop).
 */
public class MovementStateChangedEvent extends EventObject
{
  /* actual reason/property that changed */
  public static final int REASON_MOVEALLOWED_CHANGED = 1;
  public static final int REASON_MOVETOACTIVATE_CHANGED = 2;
  public static final int REASON_POSREACHED_CHANGED = 3;
  public static final int REASON_CONDITION_CHANGED = 4;

  /**
   * Holds one of the REASON_* values; 0 means no reason was set.
   */
  protected int m_Reason = 0;

  /**
   * The source is always the data model whose movement state changed.
   */
  public MovementStateChangedEvent (SEDataModel source, int reason)
  {
    super (source);
    m_Reason = reason;
  } // MovementStateChangedEvent

  public int getReason ( )
  {
    return m_Reason;
  } // getReason

} // MovementStateChangedEvent
