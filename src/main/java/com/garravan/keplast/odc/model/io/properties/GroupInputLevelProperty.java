package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.GroupChildAction;
import com.garravan.keplast.odc.model.core.IInputLevelProvider;
import com.garravan.keplast.odc.model.core.Property;

/**
 * GroupInputLevelProperty is a special property for
 * the input level of a group.
 * <p>Changes made via {@link Property#setValue(Object)} are forwarded to the
 * {@link GroupChildAction} behind the scene.</p>
 * 
 */
public class GroupInputLevelProperty extends Property implements IInputLevelProvider {
	private GroupChildAction action;
	
	/**
	 * Creates a new GroupInputLevelProperty.
	 * 
	 * @param action action that has the group property
	 * @param variable group variable
	 */
	public GroupInputLevelProperty(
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
		// Only Double values update the action, truncated toward zero (e.g. 3.7 becomes 3).
		if (value instanceof Double) {
			action.setInputLevel(((Double)value).intValue());
		}
	}
	
	/**
	 * Returns 1.
	 * @return default value
   * @see com.garravan.keplast.odc.model.core.Property#getDefaultValue()
	 */
	public Object getDefaultValue() {
		// The default is a Double so setValue forwards it as input level 1.
		return new Double(1.0);
	}
	
	/**
	 * Input level provider.
	 * @return level
	 */
	public int getInputLevel() {
		return action.getInputLevel();
	}
}
