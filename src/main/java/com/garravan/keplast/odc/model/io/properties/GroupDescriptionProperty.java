package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.GroupChildAction;
import com.garravan.keplast.odc.model.core.IInputLevelProvider;

/**
 * GroupDescriptionProperty is the model for a group description.
 * <p>Changes made via {@link Property#setValue(Object)} are forwarded to the
 * {@link GroupChildAction} behind the scene.</p>
 * 
 */
public class GroupDescriptionProperty extends StringProperty implements
		IInputLevelProvider {
	private GroupChildAction action;
	
	/**
	 * Creates a new description property.
	 * 
	 * @param action group action
	 * @param variable variable
	 */
	public GroupDescriptionProperty(GroupChildAction action, KVariable variable) {
		super(variable);
		this.action = action;
		setMultiLine(true);
	}
	
	/**
	 * Defines a new value.
	 * @param value value to set
	 */
	public void setValue(Object value) {
		super.setValue(value);
		// A null value is passed on as a null description rather than an empty string.
		String description = null;
		if (value != null) {
			description = value.toString();
		}
		action.setDescription(description);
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
