/*
 * Models one child of a control parent action, such as a condition or a loop. The control kind
 * always comes from the parent. Type, icon and label are stored on each child, so every child can
 * carry its own values. Saving, restoring and creating the default state are handed to
 * ActionMemento, which gets this child's own properties array.
 */
package com.garravan.keplast.odc.model.core;

/**
 * Child action of a ControlParentAction.
 */
public class ControlChildAction extends ChildAction 
  implements IControlAction, IStatefulAction
{
  /**
   * Compared with "TxtAutoCycleLoop" in isMainLoop.
   */
  private String type;
  
  private String icon;
  
  private String label;

  //---------------------------------------------------------------------------
  /**
   * Creates a new instance of a control child action.
   * @param parent the parent control action
   * @param instance index of the action within the group of the parent action
   */
  public ControlChildAction(
    ControlParentAction parent, int instance, boolean continuesWithoutReady)
  {
    super(parent, instance, continuesWithoutReady);
  }

  //---------------------------------------------------------------------------
  public boolean accept(IActionVisitor visitor)
  {
    return(visitor.visit(this));
  }

  //---------------------------------------------------------------------------
  public ControlKind getControlKind()
  {
    // The cast cannot fail, because the constructor accepts only a ControlParentAction as the
    // parent.
    return(((ControlParentAction)getParent()).getControlKind());
  }

  //---------------------------------------------------------------------------
  public void setType(String type)
  {
    this.type = type;
  }
  
  //---------------------------------------------------------------------------
  public String getType()
  {
    return(type);
  }
  
  //---------------------------------------------------------------------------
  public void setIcon(String icon)
  {
    this.icon = icon;
  }
  
  //---------------------------------------------------------------------------
  public String getIcon()
  {
    return(icon);
  }
  
  //---------------------------------------------------------------------------
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  //---------------------------------------------------------------------------
  public String getLabel()
  {
    return(label);
  }
  
  //---------------------------------------------------------------------------
  public boolean isMainLoop()
  {
    // The literal is compared first, so a null type gives false instead of throwing. For example,
    // LOOP with "TxtAutoCycleLoop" gives true, while CONDITION with the same type gives false.
    if ((getControlKind() == ControlKind.LOOP) && 
        "TxtAutoCycleLoop".equals(getType())) 
    {
      return (true);
    }
    else
    {
      return (false);
    }
  }
  
  //---------------------------------------------------------------------------
  public IMemento createDefaultState()
  {
    // The properties come from setProperties and may be null if it was never called.
    return(ActionMemento.createDefaultState(getProperties()));
  }
  
  //---------------------------------------------------------------------------
  public IMemento saveState()
  {
    return(ActionMemento.saveState(getProperties()));
  }
  
  //---------------------------------------------------------------------------
  public void restoreState(IMemento memento)
  {
    ActionMemento.restoreState(memento);
  }
}
