package com.garravan.keplast.odc.model.core;

/**
 * Kind of a plastify control action 
 */
public class ControlKind 
{
  /** Kind of control */
  private String kind;

  /** Control action kinds */
  public static final ControlKind CONDITION = new ControlKind("CONDITION");
  /**
   * Instances are only compared by reference; the name string is used only by toString.
   */
  public static final ControlKind LOOP = new ControlKind("LOOP");
  
  /**
   * Creates a new <code>ControlKind</code> instance.
   * param kind name of the control kind. Use the ControlKind.CONDITION or
   * ControlKind.LOOP constants
   */
  ControlKind(String kind)
  {
    this.kind = kind;
  }

  /**
   * To string method.
   */
  public String toString()
  {
    return (kind);
  }
}
