/*
 * Runs the LoadOperation steps with true as the flag, then sets mode 0 whenever a graph exists
 * afterwards.
 */
package com.garravan.keplast.odc.panels.operations;

import com.garravan.keplast.odc.panels.IGraphPanel;

public class InitializeOperation extends LoadOperation
{
  public InitializeOperation(IGraphPanel graphPanel)
  {
    super(graphPanel, true);
  }

  public void end()
  {
    super.end();
    if (getGraphPanel().getGraph() != null)
    {
      getGraphPanel().setMode(0);
    }
  }
}
