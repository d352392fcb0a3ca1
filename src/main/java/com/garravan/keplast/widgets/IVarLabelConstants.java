package com.garravan.keplast.widgets;

/**
 * This interface defines the used constants for the label cell of the variable
 * widget.
 *
 * This constants are in BeanInfo used for the property editor and should be changed with
 * <code>setLabelType</code> and <code>getLabelType</code>
 *
 * In the widget itself the constant are declared in the widget class and shouldn't
 * be used over the widget only over these constants in the IVarLabelConstants class
 *
 */
public interface IVarLabelConstants {

  /*
   Used for a short textLabel.
  */
  public static final String SHORTTEXT = "SHORT_TEXT";

  /*
   Used for a long textLabel
  */
  public static final String LONGTEXT = "LONG_TEXT";


} //IVarLabelConstants
