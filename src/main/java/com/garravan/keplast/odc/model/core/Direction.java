package com.garravan.keplast.odc.model.core;

/**
 * Movement direction of an actuator axis
 */
public final class Direction
{
  // Variables
  /** Type of direction */
  private String direction;

  /** Move the axis from left to right (e.g. pick up a part) */
  public static final Direction LEFT_TO_RIGHT = new Direction("LEFT_TO_RIGHT");

  /** Move the axis from right to left (e.g. back to ready) */
  public static final Direction RIGHT_TO_LEFT = new Direction("RIGHT_TO_LEFT");

  // Constructors
  /**
   * Creates a new <code>Direction</code> instance.
   * param str name of the direction. Use the Direction.LEFT_TO_RIGHT or
   * Direction.RIGHT_TO_LEFT constants
   */
  Direction (String str)
  {
    direction = str;
  }

  // public methods
  /**
   * To string method.
   */
  public String toString()
  {
    return (direction);
  }
  
  /**
   * Swaps the direction of the given direction and returns it.
   * @param direction the direction which will be swapped
   * @return the swapped direction: if <code>LEFT_TO_RIGHT</code> was given as
   * parameter <code>RIGHT_TO_LEFT</code> will be returned.
   */
  public static Direction swap(Direction direction)
  {
    // Any value other than LEFT_TO_RIGHT, including null, gives LEFT_TO_RIGHT.
    if (direction == LEFT_TO_RIGHT)
    {
      return(RIGHT_TO_LEFT);
    }
    return(LEFT_TO_RIGHT);
  }
}
