/*
 * Callback fired by CursorController after any cursor change.
 */
package com.garravan.kemro.kvs.keplast.cycletime.widgets;

import java.util.EventListener;

public interface CursorListener extends EventListener {
  public void cusorChanged(CursorController controller);
}
