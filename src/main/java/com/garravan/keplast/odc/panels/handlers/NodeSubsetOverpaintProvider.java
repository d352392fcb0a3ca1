package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.IPartContainerOverpaintProvider;
import com.garravan.keplast.odc.utils.Set;

/**
 * Base class for node subset overpaint providers.
 * <p>Provides contract for the canOverpaint() method and encapsulates
 * the given set of nodes. 
 *
 */
public abstract class NodeSubsetOverpaintProvider implements
    IPartContainerOverpaintProvider {

  private Set set;
  
  public NodeSubsetOverpaintProvider(Set nodes) {
    set = nodes;
  }
  
  protected boolean isInNodeSet(Object object) {
    return set.contains(object);
  }

  /**
   * {@inheritDoc}
   */
  public abstract boolean canOverpaint(IPart part);

}
