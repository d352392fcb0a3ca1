package com.garravan.keplast.heating.mold;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.util.Worker;

class QuickSetApplyWorker
  extends Worker
{
  /**
   * Created in construct and closed in finished; it is null until construct runs.
   */
  private KvProgressMonitor mon;
  private final HeatingQuickSetDialog dialog;
  
  QuickSetApplyWorker(final HeatingQuickSetDialog dialog)
  {
    this.dialog = dialog;
  }
  
  /**
   * Opens a modal progress monitor without a cancel button, then runs the dialog's apply; an empty
   * text is shown if the bundle lookup fails.
   */
  public Object construct()
  {
    String strProgressText = "";
    try
    {
      strProgressText = this.dialog.textBundle.getString("lTxtQuickSetInProgress");
    }
    catch (Exception e)
    {
      HeatingQuickSetDialog.CAT.warn("text not found for quick set", e);
    }
    this.mon = new KvProgressMonitor(strProgressText);
    this.mon.hideCancelButton();
    // A modal monitor holds the input while apply writes the variables.
    this.mon.setModal(true);
    // Progress is set once to 1 and not updated; the monitor stays until finished closes it.
    this.mon.setProgress(1);
    try
    {
      this.dialog.apply();
    }
    catch (Exception e)
    {
      // Logged without a message; the finished warning gives the text.
      HeatingQuickSetDialog.CAT.warn(null, e);
      // A failed apply yields false, so finished() closes the monitor and logs a warning.
      return new Boolean(false);
    }
    return new Boolean(true);
  }
  
  public void finished()
  {
    // The monitor is always closed; any result other than success, including null, also logs a
    // warning.
    if (Boolean.TRUE.equals(getValue()))
    {
      this.mon.close();
    }
    else
    {
      HeatingQuickSetDialog.CAT.warn("Could not write heating quickset variables");
      this.mon.close();
    }
  }
}
