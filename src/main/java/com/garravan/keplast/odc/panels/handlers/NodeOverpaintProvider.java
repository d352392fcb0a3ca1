package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.IPartContainerOverpaintProvider;

/**
 * Default node overpaint provider: every part which nested inside the aggregate should be overpainted.
 */
public class NodeOverpaintProvider implements IPartContainerOverpaintProvider {

  public boolean canOverpaint(IPart part) {
    return true;
  }
}
