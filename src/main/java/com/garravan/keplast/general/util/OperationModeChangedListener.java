/*
 * Callback interface for receivers of OperationModeChangedEvent notifications.
 */
package com.garravan.keplast.general.util;

import java.util.EventListener;

public interface OperationModeChangedListener
    extends EventListener {

  public abstract void operationModeChanged(OperationModeChangedEvent e);

}
