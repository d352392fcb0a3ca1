package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;

/**
 * A freely configurable PLASTIFY-Action, which is not used in a group action
 */
public class CombinedPlastAction extends Action implements ICombinedPlastAction
{
  /**
   * Invertation direction of the picker 
   * (top or bottom to left or right)
   */
  private Direction direction;

  /** Duration for the complete movement */
  private int duration;

  /** Target value of the corresponding PLAST action*/
  private KVariable targetValue;

  /** Target value of the corresponding PLASTBefore action*/
  private KVariable targetValueBefore;

  /** Target value of the corresponding Plast action*/
  private KVariable targetValuePlast;

  /** Target value of the corresponding PLASTAfter action*/
  private KVariable targetValueAfter;
  
  /** Position value of the corresponding PLAST action */
  private int position;
  
  /** Position value of the corresponding PLASTBefore action */
  private int positionBefore;

  /** Position value of the corresponding Plast action */
  private int positionPlast;

  /** Position value of the corresponding PLASTAfter action */
  private int positionAfter;

  /** Delay value of the corresponding PLASTBefore action */
  private int delayBefore;

  /** Delay value of the corresponding Plast action */
  private int delayPlast;

  /** Delay value of the corresponding PLASTAfter action */
  private int delayAfter;  

  /** Duration of the corresponding PLASTBefore action */
  private int durationBefore;

  /** Duration of the corresponding Plast action */
  private int durationPlast;

  /** Duration of the corresponding PLASTAfter action */
  private int durationAfter;
  
  /** Icon name of the corresponding PLASTBefore action */
  private String iconBefore;
      
  /** Icon name of the corresponding Plast action */
  private String iconPlast;
  
  /** Icon name of the corresponding PLASTAfter action */
  private String iconAfter;
  
  /**
   * Name of another condition state action used as the start condition; null until it is set.
   */
  private String sStartConditionReference;
  
  /**
   * Creates a new instance of a plastify action.
   * @param direction Direction of the transport related movement of this action
   * The action icon, the properties points to the parent properties.
   * @param id the id of the action (resource id) 
   * @param name the action name (resource name)
   * @param aggregate the aggregate of the action.
   * @param safetyRelevant is true, if the action is safety relevant.
   * @param iconName path to the icon, which will be attached to the action
   */
  public CombinedPlastAction(
    int id, String name, Direction direction,
    Aggregate aggregate, String iconName,
    boolean safetyRelevant, boolean continuesWithoutReady, boolean bIsReadOnly)
  {
    // create action
    super(id, name, aggregate, iconName, safetyRelevant, continuesWithoutReady, bIsReadOnly);
    
    // set direction
    this.direction = direction;
  }

  /**
   * Returns the transport direction of the plastify action
   * @return either Direction.LEFT_TO_RIGHT or Direction.RIGHT_TO_LEFT.
   */
  public Direction getDirection()
  {
    // Set only in the constructor; may be null if the caller passes null.
    return (this.direction);
  }

  /**
   * Returns the complete movement time of the action. If the action does not
   * move (combined operation), the returned value is 0.
   * @return the complete movement time of the action.
   */
  public int getDuration()
  {
    return (duration);
  }

  /**
   * Sets the duration of the action
   * @param duration the new duration of the action in milliseconds
   */
  public void setDuration(int duration)
  {
    // Stored apart from the Before, Plast and After durations; none of these is derived from the
    // others.
    this.duration = duration;
  }

  /** 
   * Sets the target value of the PLAST action
   * If the value is <code>null</code> the accoding axis isn't changed.
   * @param targetValue New target value or <code>null</code> if the value is not changed.
   */  
  public void setTargetValue(KVariable targetValue)
  {
    this.targetValue = targetValue;
  }
  
  /**
   * Return the containerised target value of the aggregates axis. See the axis
   * get methods, if you need the value as raw data type.
   * @return KVariable the target values of the containerised action.
   */
  public KVariable getTargetValue()
  {
    return (targetValue);
  }

  /** 
   * Sets the target value of the PLASTBefore action.
   * If the value is <code>null</code> the accoding axis isn't changed.
   * @param targetValueBefore New target value or <code>null</code> if the value is not changed.
   */    
  public void setTargetValueBefore(KVariable targetValueBefore)
  {
    this.targetValueBefore = targetValueBefore;
  }
  
  /**
   * Return the containerised target value for the corresponding PLASTBefore 
   * action. See the axis get methods, if you need the value as raw data types.
   * @return KVariable the target values of the corresponding Plastbefore-action
   */
  public KVariable getTargetValueBefore()
  {
    return (targetValueBefore);
  }
  
  
  /** 
   * Sets the target value of the PLAST action
   * If the value is <code>null</code> the accoding axis isn't changed.
   * @param targetValuePlast New target value or <code>null</code> if the value is not changed.
   */    
  public void setTargetValuePlast(KVariable targetValuePlast)
  {
    this.targetValuePlast = targetValuePlast;
  }
  
  /**
   * Return the containerised target value for the corresponding PLAST action.
   * See the axis get methods, if you need the value as raw data types.
   * @return KVariable the target values of the corresponding Plast-action
   */
  public KVariable getTargetValuePlast()
  {
    return (targetValuePlast);
  }
  
  /** 
   * Sets the target value of the PLASTAfter action.
   * If the value is <code>null</code> the accoding axis isn't changed.
   * @param targetValueAfter New target value or <code>null</code> if the value is 
   * not changed.
   */    
  public void setTargetValueAfter(KVariable targetValueAfter)
  {
    this.targetValueAfter = targetValueAfter;
  }
  
  /**
   * Return the containerised target value for the corresponding PlastAfter
   * action. See the axis get methods, if you need the value as raw data types.
   * @return KVariable the target values of the corresponding Plastafter-action
   */
  public KVariable getTargetValueAfter()
  {
    return (targetValueAfter);
  }
  
  /**
   * Return <code>true</code> if the machine requires the backward movement of
   * a <code>Picker</code> if it is not used anymore. In case of safety 
   * relevant actions, the picker is moved backward.
   * @return <code>true</code>, if the picker has to be moved backward if it is
   * not required anymore, in any other case if must be set backward
   * <code>false</code>
   */
  public boolean isBackwardMovementRequired()
  {
    // Backward movement is needed exactly when the action is safety relevant; there is no separate
    // flag.
    return (isSafetyRelevant());
  }
  
  public boolean accept(IActionVisitor visitor)
  {
    return(visitor.visit(this));
  }
  /**
   * Returns the Position to which this Action moves
   */
  public int getPosition()
  {
    return (position);
  }
  /**
   * Returns the Position of the corresponding PlastAfter-action
   */
  public int getPositionAfter()
  {
    return (positionAfter);
  }
  /**
   * Returns the position of the corresponding PlastBefore action. Take this
   * value to evaluate the position condition for a plastify action.
   */
  public int getPositionBefore()
  {
    return (positionBefore);
  }
  /**
   * Returns the Position of the corresponding Plast action
   */
  public int getPositionPlast()
  {
    return (positionPlast);
  }
  /**
   * Returns the delay of the corresponding PlastAfter action
   */
  public int getDelayAfter()
  {
    return (delayAfter);
  }
  /**
   * Returns the delay value of the corresponding PlastBefore action. The delay
   * value is the time which is needed before action status changes to ready
   * flag.
   */
  public int getDelayBefore()
  {
    return (delayBefore);
  }
  /**
   * Returns the duration of the corresponding PlastAfter action. The delay
   * value is the time which is needed e.g. to move right part axes to bottom,
   * to left or away.
   */
  public int getDurationAfter()
  {
    return (durationAfter);
  }
  /**
   * Returns the duration of the corresponding Plastbefore action. The delay
   * value is the time which is needed e.g. to move right part axes to top, to 
   * right or towards. 
   */
  public int getDurationBefore()
  {
    return (durationBefore);
  }
  /**
   * Returns the duration of the corresponding Plast action. You can use this
   * value to evaluate the combined plastify action for the plastify phase. 
   */
  public int getDurationPlast()
  {
    return (durationPlast);
  }
  /**
   * Returns the name of the icon which visualizes the corresponding PlastAfter 
   * action.
   */
  public String getIconAfter()
  {
    return (iconAfter);
  }
  /**
   * Returns the name of the icon which visualizes the corresponding PlastBefore
   * action.
   */
  public String getIconBefore()
  {
    return (iconBefore);
  }

  public String getIconPlast()
  {
    return (iconPlast);
  }
  
  public int getDelayPlast()
  {
    return (delayPlast);
  }

  /**
   * Method for setting the position
   */
  public void setPosition(int position)
  {
    this.position = position;
  }

  /**
   * Method for setting the positionAfter
   */
  public void setPositionAfter (int positionAfterPlast)
  {
    this.positionAfter = positionAfterPlast;
  }
  /**
   * Method for setting the positionBefore
   */
  public void setPositionBefore (int positionBeforePlast)
  {
    this.positionBefore = positionBeforePlast;
  }
  /**
   * Method for setting the positionPlast
   */
  public void setPositionPlast (int positionPlast)
  {
    this.positionPlast = positionPlast;
  }

  /**
   * Method for setting the delay after Plast
   */
  public void setDelayAfter(int delayAfterPlast)
  {
    this.delayAfter = delayAfterPlast;
  }

  /**
   * Method for setting the durationAfter
   */
  public void setDurationAfter(int durationAfterPLast)
  {
    this.durationAfter = durationAfterPLast;
  }
  /**
   * Method for setting the durationBefore
   */
  public void setDurationBefore(int durationBeforePlast)
  {
    this.durationBefore = durationBeforePlast;
  }
  /**
   * Method for setting the durationPlast
   */
  public void setDurationPlast(int durationPlast)
  {
    this.durationPlast = durationPlast; 
  }
  
  /**
   * Method for setting the iconAfter
   */
  public void setIconAfter(String iconAfterPlast)
  {
    this.iconAfter = iconAfterPlast;
  }
  /**
   * Method for setting the iconBefore
   */
  public void setIconBefore(String iconBeforePlast)
  {
    this.iconBefore = iconBeforePlast;
  }
  /**
   * Method for setting the iconPlast
   */
  public void setIconPlast(String iconPlast)
  {
    this.iconPlast = iconPlast;
  }
  /**
   * Method for setting the delay of Plast
   */
  public void setDelayPlast(int delayPlast)
  {
    this.delayPlast = delayPlast;
  }
  /**
   * Method for setting the delay before Plast
   */
  public void setDelayBefore(int delayBefore)
  {
    this.delayBefore = delayBefore;
  }
  
  
  /**
   * Returns the reference to another condition state action. To evaluate the 
   * condition
   */
  public String getStartConditionReference()
  {
    // May be null when no reference has been set.
    return(sStartConditionReference);
  }
  
  /**
   * Sets the reference to another condition state action.
   */
  public void setStartConditionReference(String sReference)
  {
    sStartConditionReference = sReference;
  }
  
  /**
   * Returns the delay used as condition reference; always 0.
   */
  public int getDelayConditionReference()
  {
    // Plastify actions add no delay to a condition reference, so callers get 0 no matter what
    // delayBefore, delayPlast or delayAfter hold.
    return(0);
  }
  
  /**
   * Returns the position used as condition reference: the position of the PLASTBefore action.
   */
  public int getPositionConditionReference()
  {
    return(positionBefore);
  }
}
