/*
 * Runs the LoadOperation steps with false as its flag, then sets the panel to mode 0 when no error
 * was recorded.
 */
package com.garravan.keplast.odc.panels.operations;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class DiscardChangesOperation extends LoadOperation
{
  public DiscardChangesOperation(IGraphPanel graphPanel)
  {
    super(graphPanel, false);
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
