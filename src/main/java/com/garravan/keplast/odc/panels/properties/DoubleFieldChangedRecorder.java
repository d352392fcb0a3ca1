/*
 * Text listener that converts a numeric field's displayed value to the PLC form through the
 * property's variable, stores it in the property set and then refreshes the field's error marker.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.keplast.odc.model.core.IProperty;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class DoubleFieldChangedRecorder implements TextListener
{
	private final PropertySet propertySet;
	private final IProperty property;

	public DoubleFieldChangedRecorder(PropertySet propertySet, IProperty property)
	{
		super();
		this.propertySet = propertySet;
		this.property = property;
	}

	public void textValueChanged(TextEvent e)
	{
		KvNumFieldStd field = (KvNumFieldStd)e.getSource();
		Object plc = property.getVariable().convertDisplayedValueToPlcValue(new Double(field.getDoubleValue()));

		propertySet.setValue(property, plc);
		PropertyUtils.updateErrorMarker(field, propertySet, property);
	}
}
