package com.garravan.keplast.odc.model.io.properties;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.ChoiceValue;
import com.garravan.keplast.odc.model.core.GroupChildAction;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IInputLevelProvider;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.Property;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

/**
 * GroupIconProperty is a special property for
 * the icon of a group.
 * 
 * @see GroupChildAction#setGroupIcon(String)
 */
public class GroupIconProperty extends Property implements IListProperty,
		IInputLevelProvider {
	private GroupChildAction action;
	private ChoiceValue [] choiceValues;
	
	/**
	 * Creates a new GroupIconProperty.
	 * 
	 * @param action action that has the group property
	 * @param variable group variable
	 * @param choiceValues all possible choice values
	 */
	public GroupIconProperty(
			GroupChildAction action, KVariable variable,
		ChoiceValue[] choiceValues) {
		super(variable);
		this.action = action;
		this.choiceValues = choiceValues;
	}
	
	/**
	 * This property needs an update on property change.
	 * @return boolean
	 */
	public boolean needsUpdateOnPropertyChange() {
		return true;
	}
	
	/**
	 * Sets the group icon to the given value.
	 * @param value
   * @see com.garravan.keplast.odc.model.core.Property#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		// Computed before super.setValue so the comparison is against the previous value.
		boolean hasChanged = PropertyUtils.hasChanged(this, value);
		super.setValue(value);
		String icon = null;
		// A null value clears the icon by passing null to the action.
		if (value != null) {
		  icon = value.toString();
		}
		action.setGroupIcon(icon);
		// Group listeners are notified only on a real change, while the action is always updated.
		if (hasChanged) {
			IOSupport.notifyGroupProperitesChanged();
		}
	}
	
	/**
	 * Returns the choice values.
	 * @return choice values
	 * @see IListProperty#getChoiceValues()
	 */
	public IChoiceValue[] getChoiceValues() {
		return choiceValues;
	}
	
	
  /**
   * <p>Returns the choice value that matches the given value.</p>
   * 
   * @param choice choice
   * @return choice value
   * @see com.garravan.keplast.odc.model.core.IChoiceProperty#findChoiceValue(java.lang.Object)
   */
  public IChoiceValue findChoiceValue(Object choice) {
    for (int i = 0; i<choiceValues.length; i++) {
      // Each choice's value must be non-null, or equals throws; the first match wins.
      if (choiceValues[i].getValue().equals(choice)) {  
        return choiceValues[i];
      }
    }
    return null;
  }
  
  /**
   * Determines the index that matches the given value.
   * 
   * @param value
   * @return index of the value, -1 if not found
   * @see IListProperty#indexOfChoiceValue(Object)
   */
  public int indexOfChoiceValue(Object value) {
    for (int i = 0; i<choiceValues.length; i++) {
      if (choiceValues[i].getValue().equals(value)) {  
        return i;
      }
    }
    return -1;
  }


  /**
	 * Input level provider.
	 * @return level
   * @see IInputLevelProvider#getInputLevel()
	 */
	public int getInputLevel() {
		return action.getInputLevel();
	}
	
	public void accept(IPropertyVisitor visitor) {
		visitor.visit(this);
	}
}
