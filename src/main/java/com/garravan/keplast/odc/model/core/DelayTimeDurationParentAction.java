/*
 * Groups child actions that run at the same time under one duration action, which holds the id,
 * name, aggregate and direction. Each child keeps its own delay time and duration and reads its
 * direction from this parent.
 */
package com.garravan.keplast.odc.model.core;

/**
 * Paralllele Action. Die einzelnen ChildActions dieser ParentAction laufen 
 * gleichzeitg ab. Jede ChildAction hat ihre eigene Zeit
 */
public class DelayTimeDurationParentAction
  extends DurationAction implements IParentAction
{
  private DelayTimeDurationChildAction[] children;
  
  public DelayTimeDurationParentAction(
    int id, String name, Aggregate aggregate, String iconName,
    boolean safetyRelevant, Direction direction, boolean continuesWithoutReady, boolean bIsReadOnly)
  {
    super(id, name, aggregate, iconName, safetyRelevant, direction, continuesWithoutReady, bIsReadOnly);
  }

  //---------------------------------------------------------------------------
  public void setChildren(DelayTimeDurationChildAction[] children)
  {
    this.children = children;
  }
  
  //---------------------------------------------------------------------------
  public IChildAction[] getChildren()
  {
    // This is null until setChildren is called.
    return(children);
  }
  
}
