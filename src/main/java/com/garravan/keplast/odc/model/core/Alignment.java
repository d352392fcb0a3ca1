package com.garravan.keplast.odc.model.core;

/**
 * Describes a text alignment
 */
public final class Alignment
{
  // Variables
  /** Type of alignment */
  private String kind;

  /** left alignment */
  public static final Alignment LEFT = new Alignment ("LEFT");

  /** right alignment */
  public static final Alignment RIGHT = new Alignment ("RIGHT");

  // Constructors
  /**
   * Creates a new <code>Alignment</code> instance.
   * param str name of the alignment. Use the Alignment.LEFT or
   * Alignment.RIGHT constants
   */
  Alignment (String str)
  {
    // Instances are compared by reference, so only the LEFT and RIGHT constants should be used;
    // the constructor is package-private.
    kind = str;
  }

  // public methods
  /**
   * To string method.
   */
  public String toString()
  {
    return (kind);
  }
}
