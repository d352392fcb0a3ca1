package com.garravan.keplast.odc.panels.handlers.select;

import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.actions.IActionSet;
import com.garravan.keplast.odc.panels.handlers.Handler;
import com.garravan.keplast.odc.panels.handlers.IncludeNodeSubsetOverpaintProvider;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.utils.Set;

/**
 * Subclasses only implement nodeSelected; activation highlighting, deactivation cleanup and the
 * switch back to the edit handler are handled here.
 */
public abstract class SelectNodeHandler extends Handler
{
  /* short handler description:
    lets the user pick one node out of the set of selectable nodes; only the selectable
    nodes are highlighted while this handler is active. The subclass decides what
    happens with the picked node (e.g. SelectCheckPositionNodeHandler).
  */

  private final Node node;
  private final Set selectableNodes;
  
  public SelectNodeHandler(IGraphPanel graphPanel, Node node, Set selectableNodes)
  {
    super(graphPanel);
    this.node = node;
    this.selectableNodes = selectableNodes;
  }
  
  protected Node getNode()
  {
    return this.node;
  }
  
  protected Set getSelectableNodes()
  {
    return this.selectableNodes;
  }
  
  //IHandler implementation
  
  public void activate()
  {
    super.activate();
    // Only the selectable nodes are overpainted while this handler is active; deactivate resets
    // this to null.
    getGraphPanel().setOverpaintSequenceParts(new IncludeNodeSubsetOverpaintProvider(this.selectableNodes));
  }
  
  public void deactivate()
  {
    super.deactivate();
    
    getGraphPanel().setOverpaintSequenceParts(null);
    // After leaving, the originating node becomes the selection again, whichever node was picked.
    getGraphPanel().setSelectedSequenceNodes(new Node[] {this.node});
  }
  
  public void nodePressed(IPart part, int x, int y, boolean doubleClick)
  {
    /* return to the edit handler before handling the selected node */
    getGraphPanel().setHandler(getGraphPanel().getHandlerEdit());
    
    Object model = part.getModel();
    nodeSelected(model);
  }

  protected abstract void nodeSelected(Object model);
  
  protected void fillActionSet(IActionSet actionSet)
  {
    registerViewActions(actionSet);
  }
  
  /**
   * Editing mode cannot be left while a node pick is pending.
   */
  public boolean canLeaveEditingMode()
  {
    return false;
  }
}
