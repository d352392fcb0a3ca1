package com.garravan.keplast.odc.model.core;

/**
 * Plastify control action
 */
public class ControlAction extends Action implements IControlAction
{
  /** Type of the control action */
  private final ControlKind controlKind;
  
  /** Execution time of the action */
  private int duration;
  
  /**
   * Type key of the control; isMainLoop compares it with a fixed resource text.
   */
  private String type;
  
  private String icon;
  
  private String label;
  
  /**
   * Creates a new instance of a control action.
   * @param controlKind The kind of the control
   * @param id the id of the action (resource id)
   * @param name the action name (resource name)
   * @param aggregate the aggregate of the action.
   * @param iconName path to the icon, which will be attached to the action and
   * the icon for the action-group.
   */
  public ControlAction(ControlKind controlKind, int id, String name, 
    Aggregate aggregate, String iconName, boolean safetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly)
  {
    super(id, name, aggregate, iconName, safetyRelevant, continuesWithoutReady, bIsReadOnly);
    this.controlKind = controlKind;
  }

  public int getDuration()
  {
    return (duration);
  }

  public void setDuration(int duration)
  {
    this.duration = duration;
  }

  public boolean accept(IActionVisitor visitor)
  {
    return(visitor.visit(this));
  }
  
  public ControlKind getControlKind()
  {
    return(controlKind);
  }
  
  public void setType(String type)
  {
    this.type = type;
  }
  
  public String getType()
  {
    return(type);
  }
  
  public void setIcon(String icon)
  {
    this.icon = icon;
  }
  
  public String getIcon()
  {
    return(icon);
  }
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public String getLabel()
  {
    return(label);
  }
  
  /**
   * A loop is the main loop only when its type is exactly "TxtAutoCycleLoop"; equals is called on
   * the literal, so a null type gives false.
   */
  public boolean isMainLoop()
  {
    // ControlKind has only package-private constructors, so comparing by reference against the
    // constants is enough.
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
}
