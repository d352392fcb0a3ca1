package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;

/**
 * Child action of a DelayTimeDurationParentAction with its own delay time
 * and duration
 */
public class DelayTimeDurationChildAction extends ChildAction
  implements IDurationAction, IChildAction
{
  private KVariable delayTime;
  private int duration;
  
  
  //---------------------------------------------------------------------------
  /**
   * Creates a new instance of a child action with delay time and duration.
   * @param parent the reference to the parent action
   * @param instance index of the action within the group of the parent action
   */
  public DelayTimeDurationChildAction(
    DelayTimeDurationParentAction parent,
    int instance, boolean continuesWithoutReady)
  {
    super(parent, instance, continuesWithoutReady);
  }

  protected DelayTimeDurationParentAction getDelayTimeDurationParentAction()
  {
    return((DelayTimeDurationParentAction)getParent());
  }
  
  public Direction getDirection()
  {
   // Direction always comes from the parent; unlike duration and delay, a child has no direction
   // of its own.
   return (getDelayTimeDurationParentAction().getDirection()); 
  }
  
  public KVariable getDelayTime()
  {
    // Each child has its own delay time and duration, which replace the parent's shared values;
    // delayTime is null until set.
    return(delayTime);
  }
  
  public void setDelayTime(KVariable delayTime)
  {
    this.delayTime = delayTime;
  }
  
  public int getDuration()
  {
    return(duration);
  }
  
  public void setDuration(int duration)
  {
    this.duration = duration;
  }
    
  public boolean accept(IActionVisitor visitor)
  {
    return(visitor.visit(this));
  }
  
}
