/*
 * Event object carrying an operation mode number from its source to OperationModeChangedListener
 * implementations.
 */
package com.garravan.keplast.general.util;

import com.garravan.keplast.general.IOperationModes;

import java.util.EventObject;

public class OperationModeChangedEvent extends EventObject
    implements IOperationModes {
  /**
   * -1 marks that no mode was given; the one-argument constructor leaves it so until setMode is
   * called.
   */
  private int iOperationMode = -1;

  public OperationModeChangedEvent(Object source) {
    super(source);
  }

  public OperationModeChangedEvent(Object source, int mode) {
    this(source);
    iOperationMode = mode;
  }

  public int getMode() {
    return iOperationMode;
  }

  public void setMode(int mode) {
    iOperationMode = mode;
  }

}
