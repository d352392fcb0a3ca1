/*
 * Implements IHandler with every event callback doing nothing. HandlerSupport installs it while a
 * command executes and in clearHandler, so input is dropped during that time.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.panels.IHandler;
import com.garravan.keplast.odc.parts.IPart;

/**
 * Handler, das alle Events ignoriert.
 */
public class IgnoreHandler implements IHandler {

  public void activate() {}

  public void actionPerformed(String callbackID) {}

  public void aggregatePressed(IPart part, boolean doubleClick) {}

  public void aggregateSelectionChanged(IPart[] parts) {}

  /**
   * The only member that returns a value, and it always reports false.
   */
  public boolean canLeaveEditingMode() {
    return false;
  }

  public void commandStackChanged() {}

  public void deactivate() {}

  public void graphLayoutCompleted() {}

  public void nodePressed(IPart part, int x, int y, boolean doubleClick) {}

  public void nodeSelectionChanged(IPart[] parts) {}

  public void setKeepSelectionOnNextActivation(boolean keepSelection) {}

  public void onShow() {}

  public void onHide() {}
}
