package com.garravan.keplast.odc.model.core;

/**
 * Plastify control macro (condition, loop, ...) 
 */
public class ControlParentAction extends ControlAction implements IParentAction
{
  private ControlChildAction[] children;

  /**
   * Creates a new instance of a plastify control action.
   * @param controlKind The kind of the control
   * @param id the id of the action (resource id)
   * @param name the action name (resource name)
   * @param aggregate the aggregate of the action.
   * @param iconName path to the icon, which will be attached to the action and
   * the icon for the action-group.
   */
  public ControlParentAction(ControlKind controlKind, 
    int id, String name, Aggregate aggregate, String iconName, 
    boolean safetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly)
  {
    super(controlKind, id, name, aggregate, iconName, safetyRelevant, continuesWithoutReady, bIsReadOnly);
  }

  public void setChildren(ControlChildAction[] children)
  {
    // The array is stored by reference; getChildren returns null until this is called.
    this.children = children;
  }
  
  public IChildAction[] getChildren()
  {
    return(children);
  }
}
