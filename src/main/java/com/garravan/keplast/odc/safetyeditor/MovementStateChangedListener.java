package com.garravan.keplast.odc.safetyeditor;

import java.util.EventListener;

/**
 * Listener that handles the change of the movement state.
 * Class that implelents this listener can easily react on changes of this state.
 */
public interface MovementStateChangedListener extends EventListener
{
  /**
   * Called with an event whose reason tells which movement property changed.
   */
  public void movementStateChanged (MovementStateChangedEvent e);

} // MovementStateChangedListener
