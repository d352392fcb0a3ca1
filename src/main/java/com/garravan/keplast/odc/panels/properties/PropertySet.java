/*
 * Keeps an editable snapshot of property values, keyed by property, separate from the properties
 * themselves. The constructor and update read the values of the given properties and, recursively,
 * of the sub-properties under every choice value of choice and list properties. Edits go through
 * setValue, and writeToProperties copies the map back into the properties, skipping any that their
 * current visibility controller disables. clone, hasChanged and isValid let a caller keep an
 * original copy, detect edits and check them before writing back.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.io.properties.DurationProperty;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class PropertySet implements Cloneable {
	private IProperty[] properties;
	private HashMap propertyToValueMap;

	public PropertySet(IProperty[] properties) {
		this.properties = properties;
		propertyToValueMap = new HashMap();
		extractValues(properties);
	}

	public void update() {
		// Reloading discards unsaved edits; visibility controllers are first detached from every
		// property in the old map.
		clearPropertyVisController();
		propertyToValueMap.clear();
		extractValues(properties);
	}

	private void extractValues(IProperty[] props) {
		for (int i = 0; i < props.length; i++) {
			IProperty property = props[i];
			propertyToValueMap.put(property, property.getValue());
			// Sub-properties of all choice values are read, not only the active one, so a choice
			// switched in the dialog already finds its values in the map.
			if (property instanceof IChoiceProperty) {
				IChoiceValue[] values = ((IChoiceProperty) property).getChoiceValues();
				for (int j = 0; j < values.length; j++) {
					extractValues(values[j].getProperties());
				}
			} else if (property instanceof IListProperty) {
				IChoiceValue[] values = ((IListProperty) property).getChoiceValues();
				for (int j = 0; j < values.length; j++) {
					extractValues(values[j].getProperties());
				}
			}
		}
	}

	private void storeValues(IProperty[] properties) {
		// Works on a copy because DurationProperty slots are nulled below, which leaves the
		// caller's array, possibly the set's own, intact.
		IProperty[] props = (IProperty[]) properties.clone();
		for (int i = props.length - 1; i >= 0; i--) {
			IProperty property = props[i];
			if (property instanceof DurationProperty) {
				// set the DurationProperty first
				checkAndSetValue(property);

				// remove the DurationProperty -> it is already set
				props[i] = null;
			}
		}

		for (int i = 0; i < props.length; i++) {
			IProperty property = props[i];
			if (property != null) {
				checkAndSetValue(property);

				if (property instanceof IChoiceProperty) {
					final IChoiceProperty choiceProperty = (IChoiceProperty) property;
					// The active choice is found after this property's value was written, so it
					// reflects the stored edit when the property is enabled.
					final IChoiceValue active = choiceProperty.findChoiceValue(choiceProperty.getValue());
					final IChoiceValue[] values = choiceProperty.getChoiceValues();
					for (int j = 0; j < values.length; j++) {
						final IChoiceValue choice = values[j];
						// Inactive choices are written first and the active one last; for list
						// properties only the active choice's sub-properties are written.
						if (active == choice) {
							continue;
						}
						storeValues(values[j].getProperties());
					}

					if (active != null) {
						storeValues(active.getProperties());
					}
				} else if (property instanceof IListProperty) {
					final IListProperty listProperty = (IListProperty) property;
					final IChoiceValue active = listProperty.findChoiceValue(listProperty.getValue());
					if (active != null) {
						storeValues(active.getProperties());
					}
				}
			}
		}
	}

	private void checkAndSetValue(IProperty property) {
		if (isEnabledByViscontroller(property)) {
			property.setValue(getValue(property));
		}
	}

	public Object getValue(IProperty property) {
		// Returns null for a property that was never read into the map.
		return propertyToValueMap.get(property);
	}

	public void setValue(IProperty property, Object value) {
		propertyToValueMap.put(property, value);
	}

	public void writeToProperties() {
		storeValues(properties);
	}

	public boolean hasChanged(PropertySet propertySet) {
		// Uses HashMap.equals, so the same keys mapped to equal values count as unchanged.
		return !propertyToValueMap.equals(propertySet.propertyToValueMap);
	}

	public Object clone() {
		try {
			// super.clone shares the properties array and only the map is copied, so setValue on
			// the copy leaves the original's values alone.
			PropertySet copy = (PropertySet) super.clone();
			copy.propertyToValueMap = (HashMap) propertyToValueMap.clone();
			return copy;
		} catch (CloneNotSupportedException exc) {
			throw new InternalError();
		}
	}

	/**
	 * Only enabled properties are checked; HashMap order is unspecified, so which one fails
	 * first is arbitrary.
	 */
	public boolean isValid() {
		Enumeration e = Collections.enumeration(propertyToValueMap.keySet());
		while (e.hasMoreElements()) {
			IProperty prop = (IProperty) e.nextElement();
			if (isEnabledByViscontroller(prop)) {
				if (!prop.isValid(getValue(prop))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Lists invalid names as "a" and "b" for two, or "a",\n"b" and "c" with extra line breaks for
	 * three or more; the order follows the HashMap.
	 */
	public String createInvalidSubMessage(IMessageProvider messageProvider) {
		StringBuffer message = new StringBuffer();
		Enumeration e = Collections.enumeration(propertyToValueMap.keySet());
		Vector vInvalid = new Vector();
		while (e.hasMoreElements()) {
			IProperty prop = (IProperty) e.nextElement();
			if (isEnabledByViscontroller(prop)) {
				if (!prop.isValid(getValue(prop))) {
					vInvalid.addElement(prop);
				}
			}
		}

		// First entry
		if (vInvalid.size() > 0) {
			// Tracing three invalid names a, b, c gives a leading line break and "a", then a
			// comma, break and "b" with a trailing break, then the localized and-word with "c" and
			// a trailing break; one name gives just "a", none gives an empty string.
			if (vInvalid.size() > 2) {
				message.append("\n");
			}
			message.append("\"");
			message.append(((IProperty) vInvalid.elementAt(0)).getDisplayName());
			message.append("\"");
		}

		// Remaining entries
		for (int i = 1; i < vInvalid.size(); i++) {
			IProperty prop = (IProperty) vInvalid.elementAt(i);
			if (i == vInvalid.size() - 1) {
				message.append(" ");
				message.append(messageProvider.getString("PropertyValidationDialog.message.and"));
				message.append(" ");
			} else {
				message.append(",\n");
			}
			message.append("\"");
			message.append(prop.getDisplayName());
			message.append("\"");
			if (vInvalid.size() > 2) {
				message.append("\n");
			}
		}
		return message.toString();
	}

	private boolean isEnabledByViscontroller(IProperty property) {
		VisibilityController visCtrl = property.getCurrentVisController();
		// A property without a visibility controller counts as enabled.
		if (visCtrl != null) {
			return visCtrl.checkEnabled();
		}
		return true;
	}

	public void clearPropertyVisController() {
		Enumeration e = Collections.enumeration(propertyToValueMap.keySet());
		while (e.hasMoreElements()) {
			IProperty prop = (IProperty) e.nextElement();
			// Afterwards every mapped property counts as enabled until a controller is set on it
			// again.
			prop.setCurrentVisController(null);
		}
	}
}
