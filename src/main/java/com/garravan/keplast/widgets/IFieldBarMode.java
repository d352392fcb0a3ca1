package com.garravan.keplast.widgets;

/**
 * This interface defines the constants supported for the mode properties in the
 * KFieldBar.
 */
public interface IFieldBarMode {

  /*
  Default mode of the component: the numerical values are displayed as the one
  given to it.
   */
  public final static String NORMAL_MODE = "NORMAL_MODE";

  /*
  Zero based mode of the component: the numerical values are shown relative to the
  minimum value given.
   */
  public final static String ZERO_MODE = "ZERO_MODE";

}//IFieldBarMode
