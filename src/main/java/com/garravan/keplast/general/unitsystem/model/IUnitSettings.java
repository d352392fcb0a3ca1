package com.garravan.keplast.general.unitsystem.model;

import com.garravan.kemro.plc.variable.AbstractUnitPlast;

/**
 * Interface of the unit settings
 */
public interface IUnitSettings
  extends Cloneable
{
	/**
	 * Returns the transformer name allocated to the passed unit.
	 */
	public String getTransformerName(AbstractUnitPlast unit);
	
	/**
	 * Sets the transformer from a source each implementation chooses and returns the previous
	 * name; the clone version does nothing and returns null.
	 */
	public Object setTransformerName(AbstractUnitPlast unit);

	/**
	 * Sets the transformer name of the passed unit and returns the previous one.
	 */
	public Object setTransformerName(AbstractUnitPlast unit, String sTransformerName);
	
	/**
	 * Returns the number of decimal places for the given unit sUnitName
	 * 
	 * @param sUnitName - name of unit
	 * @return number of decimal digits [0..n], if value not found -1 is returned
	 */
	public int getDecimal(String sUnitName);

	/**
	 * Returns the number of integer places for the given unit sUnitName
	 * 
	 * @param sUnitName - name of unit
	 * @return number of integer digits [0..n], if value not found -1 is returned
	 */
	public int getInteger(String sUnitName);

	/**
	 * Returns the visible (true/false) string for the sTransformer within the
	 * unit sUnitName
	 * 
	 * @param sUnitName - name of unit
	 * @param sTransformer - name of transformer
	 * @return visible true/false
	 */
	public boolean getTransformerVisible(String sUnitName, String sTransformer);

	/**
	 * Loads the current settings from the given path
	 */
	public boolean loadSettings(String sSettingsPath);

	/**
	 * Saves the current settings to the given path
	 */
	public boolean saveSettings(String sSettingsPath);

	/**
	 * Checks if the current object has differences with the passed IUnitSettings
	 * object
	 * 
	 * @param unitSettings - the settings object to check
	 * @return true if differences exits, false if equal
	 */
	public boolean hasDifferences(IUnitSettings unitSettings);

	/**
	 * Copies all settings from the current settings object into the given target
	 * settings object.
	 * 
	 * @param unitSettings - the target settings to copy to
	 */
	public void copyInto(IUnitSettings unitSettings);

	/**
	 * Standard java clone interface can be used to copy settings
	 */
	public Object clone()
		throws CloneNotSupportedException;

}
