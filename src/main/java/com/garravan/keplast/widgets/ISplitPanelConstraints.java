/*
 * Constraint names for split panels; the four sides reuse the BorderLayout strings North, South,
 * West and East.
 */
package com.garravan.keplast.widgets;

public interface ISplitPanelConstraints {
  public static final String TOP = "North";
  public static final String BOTTOM = "South";
  public static final String LEFT = "West";
  public static final String RIGHT = "East";
  public static final String SEP_MIDDLE = "SepMiddle";
}//ISplitPanelConstraints
