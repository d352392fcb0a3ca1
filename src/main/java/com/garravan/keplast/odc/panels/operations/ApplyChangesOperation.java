/*
 * Runs the SaveOperation steps and sets the panel to mode 0 only when no error was recorded.
 */
package com.garravan.keplast.odc.panels.operations;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class ApplyChangesOperation extends SaveOperation
{
  public ApplyChangesOperation(IGraphPanel graphPanel)
  {
    super(graphPanel);
  }
  
  public void end()
  {
    super.end();
    if (isOK())
    {
      getGraphPanel().setMode(0);
    }
  }
}
