/*
 * Base for long-running operations on a graph panel, where begin and run do nothing here.
 * Subclasses record a failure with showErrorMessage. At end, a recorded error is shown in a
 * message dialog after the main frame repaints, and subclasses call isOK after super.end to act
 * only on success.
 */
package com.garravan.keplast.odc.panels.operations;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.ILongRunningOperation;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.awt.Component;

public abstract class GraphPanelOperation implements ILongRunningOperation
{
  private IGraphPanel graphPanel;
  private String errorTitle;
  private String errorMessage;
  
  public GraphPanelOperation(IGraphPanel graphPanel)
  {
    this.graphPanel = graphPanel;
  }
  
  protected IGraphPanel getGraphPanel()
  {
    return this.graphPanel;
  }
  
  protected IMessageProvider getMessageProvider()
  {
    return this.graphPanel.getMessageProvider();
  }

  /**
   * Only stores the title and text; a later call overwrites an earlier one, so only the last error
   * is shown.
   */
  protected void showErrorMessage(String title, String message)
  {
    this.errorTitle = title;
    this.errorMessage = message;
  }
  
  /**
   * Success depends on the title alone, so a message recorded with a null title counts as OK and
   * end shows nothing.
   */
  protected boolean isOK()
  {
    if (this.errorTitle == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
  
  //ILongRunningOperation implementation
  
  public abstract String getOperationMessage();
  
  public void begin()
  {
  }
  
  public void run()
  {
  }
  
  public void end()
  {
    if (this.errorTitle == null)
    {
      return;
    }

    ((Component)KvFrame.getInstance()).repaint();
    KvMessageDialog.showErrorMessage(this.errorMessage, this.errorTitle, true, null);
  }
}
