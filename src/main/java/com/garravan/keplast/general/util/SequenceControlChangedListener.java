/*
 * Callback interface for receivers of SequenceControlChangedEvent notifications.
 */
package com.garravan.keplast.general.util;

import java.util.EventListener;

public interface SequenceControlChangedListener extends EventListener {

  public abstract void sequenceControlChanged(SequenceControlChangedEvent e);
}
