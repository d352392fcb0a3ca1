/*
 * Item listener that stores a check box's state as a Boolean in the property set and then
 * refreshes the field's error marker.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.keplast.odc.model.core.IProperty;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class CheckBoxChangedRecorder implements ItemListener
{
	private final PropertySet propertySet;
	private final IProperty property;

	public CheckBoxChangedRecorder(PropertySet propertySet, IProperty property)
	{
		super();
		this.propertySet = propertySet;
		this.property = property;
	}

	public void itemStateChanged(ItemEvent e)
	{
		KvCheckBox field = (KvCheckBox)e.getSource();
		propertySet.setValue(property, new Boolean(field.getState()));
		PropertyUtils.updateErrorMarker(field, propertySet, property);
	}
}
