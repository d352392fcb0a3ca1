package com.garravan.keplast.odc.model.core;

/**
 * Aktion, die eine bestimmte Zeit dein einem Aggregat die Bewegung ausloest
 */
public class DurationAction extends Action implements IDurationAction
{
  /** Execution time for this action */
  private int duration;
  
  /** Start direction */
  private Direction direction;
  
  /**
   * Creates a new instance of a action with a duration.
   * @param direction Higer-level command containing the generic information 
   * of the action (e.g. LEFT_TO_RIGHT)
   * The action icon, the properties points to the parent properties.
   * @param id the id of the action (resource id)
   * @param name the action name (resource name)
   * @param aggregate the aggregate of the action.
   * @param iconName path to the icon, which will be attached to the action and
   * the icon for the action-group.
   */
  public DurationAction(
    int id, String name, Aggregate aggregate, String iconName,
    boolean safetyRelevant, Direction direction, boolean continuesWithoutReady, boolean bIsReadOnly)
  {
    super(id, name, aggregate, iconName, safetyRelevant, continuesWithoutReady, bIsReadOnly);
    // Direction may be null; no default is set.
    this.direction = direction;
  }

  /**
   * Returns the direction
   */
  public Direction getDirection()
  {
    return (direction);
  }

  /**
   * Returns the complete movement time of the action. If the action does not
   * move (combined operation), the returned value is 0.
   * @return the complete movement time of the action.
   */
  public int getDuration()
  {
    // Stays 0 until setDuration is called.
    return (duration);
  }

  /**
   * Sets the duration of the action
   * @param duration the new duration of the action in milliseconds
   */
  public void setDuration(int duration)
  {
    this.duration = duration;
  }

  public boolean accept(IActionVisitor visitor)
  {
    return(visitor.visit(this));
  } 
}
