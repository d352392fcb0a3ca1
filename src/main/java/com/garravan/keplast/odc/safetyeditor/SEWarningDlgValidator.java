/*
 * Uses the warning dialog as an input hook: the keyboard opens only after the user confirms, and
 * every entered value is accepted.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.widgets.std.InputValidationHook;

public class SEWarningDlgValidator extends SEWarningDlg implements InputValidationHook
{
  
  public SEWarningDlgValidator(String resourceKey)
  {
    super(resourceKey);
  }
  
  
  public boolean isShowKeyboard()
  {
    // 0: the user confirmed the warning
    if (showDialog() == 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  
  public boolean isValueWritten(Object value)
  {
    return true;
  }
}
