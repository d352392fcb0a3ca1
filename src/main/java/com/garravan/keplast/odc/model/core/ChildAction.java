package com.garravan.keplast.odc.model.core;

/**
 * Abstract implementation of a child action. It uses its parent action to get
 * the type-specific information.
 */
public abstract class ChildAction implements IChildAction
{
  /** Flag, if the action is used in a group action */
  private boolean used;

  /** Reference to the parent action */
  private final IParentAction parent;

  /** Index of the child in the list of all children of the parent action */
  private final int instance;

  /** True, if the action should not wait in ready position */
  private boolean continuesWithoutReady;

  /** Properties of the action (may be <code>null</code>) */
  private IProperty[] properties;
  
  /** Name of the action state variable */
  private String sActionStateVarName;
  
  /** Move number of the action */
  private int moveNumber;

  //---------------------------------------------------------------------------
  /**
   * Creates a new instance of a child action.
   * The move direction (e.g. left to right), the movement
   * time (in milliseconds) and the action icon is not
   * set by the constructor. Thes values must be set by the
   * appropriate methods.
   * @param parent the parent action of this action within the group action.
   * @param instance index of the action within the group of the parent action
   * @param continuesWithoutReady if this value is <code>true</code>, so the child
   * action does not wait in its ready position.
   */

  public ChildAction(
    IParentAction parent, int instance, boolean continuesWithoutReady)
  {
    // set the additional action data
    this.parent = parent;
    // The instance index is fixed for the life of the child and is not checked against the
    // parent's children array.
    this.instance = instance;
    this.continuesWithoutReady = continuesWithoutReady;
    // -1 means no move number has been assigned yet.
    this.moveNumber = -1;
  }

  //---------------------------------------------------------------------------
  public boolean isUsed()
  {
    return (used);
  }

  //---------------------------------------------------------------------------
  public void setUsed(boolean used)
  {
    this.used = used;
  }

  //---------------------------------------------------------------------------
  public IParentAction getParent()
  {
    return (parent);
  }

  //---------------------------------------------------------------------------
  public int getInstance()
  {
    return (instance);
  }

  //---------------------------------------------------------------------------
  public Aggregate getAggregate()
  {
    // Aggregate, direction, duration, icons, id, name, delay, safety and read-only state all come
    // from the parent, so every child of one parent shares them.
    return (parent.getAggregate());
  }

  //---------------------------------------------------------------------------
  public int getDir()
  {
    return (parent.getDir());
  }

  //---------------------------------------------------------------------------
  public int getDuration()
  {
    return (parent.getDuration());
  }

  //---------------------------------------------------------------------------
  public String getAttachmentIcon()
  {
    return (parent.getAttachmentIcon());
  }

  //---------------------------------------------------------------------------
  public String getActionIcon()
  {
    return (parent.getActionIcon());
  }

  //---------------------------------------------------------------------------
  public String getSmallActionIcon()
  {
    return (parent.getSmallActionIcon());
  }

  //---------------------------------------------------------------------------
  public int getId()
  {
    return (parent.getId());
  }

  //---------------------------------------------------------------------------
  public String getName()
  {
    return (parent.getName());
  }

  //---------------------------------------------------------------------------
  public IProperty[] getProperties()
  {
    return (properties);
  }

  //---------------------------------------------------------------------------
  public abstract boolean accept(IActionVisitor visitor);

  //---------------------------------------------------------------------------
  public int getStartDelay()
  {
    return (parent.getStartDelay());
  }

  //---------------------------------------------------------------------------
  public void setDir(int dir)
  {
    // This writes through to the parent, so it changes the direction of all sibling children as
    // well.
    parent.setDir(dir);
  }

  //---------------------------------------------------------------------------
  public void setDuration(int duration)
  {
    // This writes through to the parent and so changes the duration seen by every sibling that
    // does not override getDuration.
    parent.setDuration(duration);
  }

  //---------------------------------------------------------------------------
  public boolean isSafetyRelevant()
  {
    return (parent.isSafetyRelevant());
  }

  //---------------------------------------------------------------------------
  public boolean continuesWithoutReady()
  {
    return (continuesWithoutReady);
  }

  //---------------------------------------------------------------------------
  public boolean isReadOnly()
  {
    return (parent.isReadOnly());
  }

  //---------------------------------------------------------------------------
  public void setProperties(IProperty[] properties)
  {
    // The array is stored by reference and may be null; unlike most values here, properties belong
    // to each child.
    this.properties = properties;
  }

  //---------------------------------------------------------------------------
  public void setStartDelay(int time)
  {
    // This writes through to the parent, so all siblings share the same start delay.
    parent.setStartDelay(time);
  }
  
  //---------------------------------------------------------------------------
  public void setActionStateVarName(String sActionStateVarName)
  {
    this.sActionStateVarName = sActionStateVarName;
  }

  //---------------------------------------------------------------------------
  public String getActionStateVarName()
  {
    return(sActionStateVarName);
  }
  
  //---------------------------------------------------------------------------
  public void setMoveNumber(int moveNumber)
  {
    this.moveNumber = moveNumber;
  }
  
  //--------------------------------------------------------------------------- 
  public int getMoveNumber()
  {
    return(moveNumber);
  }
}
