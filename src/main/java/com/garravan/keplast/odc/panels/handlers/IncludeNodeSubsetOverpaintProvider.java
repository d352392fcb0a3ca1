package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.utils.Set;

/**
 * Overpaint provider that provides overpainting for the nodes contained in the given subset.
 */
public class IncludeNodeSubsetOverpaintProvider extends NodeSubsetOverpaintProvider {

  public IncludeNodeSubsetOverpaintProvider(Set nodes) {
    super(nodes);
  }

  public boolean canOverpaint(IPart part) {
    return isInNodeSet(part.getModel());
  }
}
