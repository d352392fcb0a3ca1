package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.GroupChildAction;
import com.garravan.keplast.odc.model.core.IInputLevelProvider;
import com.garravan.keplast.odc.model.core.Property;

/**
 * GroupDisplayLevelProperty is a special property for
 * the display level of a group.
 * <p>Changes made via 
 * {@link com.garravan.keplast.odc.model.core.Property#setValue(Object)} 
 * automatically update the group's display level property.</p>
 * 
 */
public class GroupDisplayLevelProperty extends Property implements
		IInputLevelProvider {
	private GroupChildAction action;
	
	/**
	 * Creates a new GroupDisplayLevelProperty.
	 * 
	 * @param action action that has the group property
	 * @param variable group variable
	 */
	public GroupDisplayLevelProperty(
			GroupChildAction action, KVariable variable) {
		super(variable);
		this.action = action;
	}
	
	/**
	 * Sets the value to the given number.
	 * @param value
	 * @see com.garravan.keplast.odc.model.core.Property#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		super.setValue(value);
		// Only Double values reach the action, truncated by intValue (e.g. 2.9 becomes 2); any
		// other value is stored but not forwarded.
		if (value instanceof Double) {
			action.setDisplayLevel(((Double)value).intValue());
		}
	}
	
	/**
	 * Returns 1.
	 * @return default value
	 * @see com.garravan.keplast.odc.model.core.Property#getDefaultValue()
	 */
	public Object getDefaultValue() {
		// Returns a Double so the default value passes the instanceof check in setValue.
		return new Double(1.0);
	}
	
  /**
   * Input level provider.
   * @return level
   * @see IInputLevelProvider#getInputLevel()
   */
	public int getInputLevel() {
		return action.getInputLevel();
	}
}
