/*
 * Event telling SequenceControlChangedListener implementations, through one boolean flag, whether
 * the sequence is editor controlled or program switch controlled.
 */
package com.garravan.keplast.general.util;

import java.util.EventObject;

public class SequenceControlChangedEvent extends EventObject {

  /**
   * Named values for the flag: true means editor controlled, false means program switch
   * controlled.
   */
  public static final boolean	EDITOR_CONTROLLED		= true;
  public static final boolean	PROGRAM_SWITCH_CONTROLLED	= false;
  
  /**
   * Defaults to false, that is PROGRAM_SWITCH_CONTROLLED, when the one-argument constructor is
   * used.
   */
  private boolean	bEditorControlled = false;

  public SequenceControlChangedEvent(Object source) {
    super(source);
  }
  
  public SequenceControlChangedEvent(Object source, boolean bEditControlled) {
    this(source);
    bEditorControlled = bEditControlled;
  }

  public boolean isEditorControlled() {
    return bEditorControlled;
  }

  public void setEditorControlled(boolean bEditControlled) {
    bEditorControlled = bEditControlled;
  }

}
