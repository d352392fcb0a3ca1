package com.garravan.keplast.odc.safetyeditor;

import com.garravan.keplast.odc.IModeChangedListener;

/**
 * Abstract base interface for SafetyEditorMask.
 * Provides mode handling mechanisms 
 * (mode-types; set/reset mode, allow mode; add/remove modeyChangedListener).
 */
public interface ISafetyEditorMask
{

  /*
   * mode variables
   */
  /** mode for monitoring-operations */
  public static final int MODE_MONITOR = 0;
  /** mode for edit-operations */
  public static final int MODE_EDIT = 1;


  /**
   * Set editor into the given mode.
   */
  public void setMode (int _mode);
 /**
   * Get editor - mode .
   * @return eg. int-value :MODE_MONITOR or int-value :MODE_EDIT
   */
  public int getMode();

 /**
   * Get new editor - mode - allow.
   * @return eg. TRUE when switching to monitor-mode is  allowed
   */
  public boolean isModeAllowed(int mode);

  /** Adds a listener that gets notified when <code>mode has changed</code>. */
  public void addModeChangedListener(IModeChangedListener l);



  /** Removes a listener that gets notified when <code>mode has changed</code>. */
  public void removeModeChangedListener(IModeChangedListener l);
 

}
