/*
 * Connects a numeric field to a property whose variable stores a PLC form that differs from what
 * is displayed. Typed input is read as a double, converted to the PLC form and sent as a
 * set-property command. Variable changes are converted back for display and written into the field
 * under the context's guard, so the write is not echoed as a new command.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class DoubleFieldChangedListener extends KVariablePropertyListener
		implements TextListener {

	private PropertiesPanelContext context;
	private KvNumFieldStd field;

	public DoubleFieldChangedListener(PropertiesPanelContext context,
			KvNumFieldStd field, IProperty property) {
		super(property);
		this.context = context;
		this.field = field;
	}

	public void textValueChanged(TextEvent e) {
		if (this.context.isHandlingPropertyChangedEvent())
			return;

		Double value = new Double(field.getDoubleValue());
		Object plcValue = this.getProperty().getVariable()
				.convertDisplayedValueToPlcValue(value);
		this.context.executeSetPropertyCommand(getProperty(), plcValue);
		PropertyUtils.updateErrorMarker(this.field, this.getProperty());
	}

	public void valueChanged(ValueChangedEvent event) {
		if (!context.isInitialized())
			return;
		if (event.getReason() != 0)
			return;
		Object value;
		// Without a unit variable, the raw PLC value from the event is converted here. Either way
		// the result must be a Double, or the cast below fails.
		if (this.getProperty().getUnitVariable() == null) {
			KVariable variable = event.getVariable();
			value = variable.convertPlcValueToDisplayedValue(variable
					.getValue());
		} else {
			// with a unit variable the property supplies the displayed value
			value = getProperty().getValue();
		}
		try {
			context.beginHandlePropertyChangedEvent();
			field.setValue(((Double) value).doubleValue());
			PropertyUtils.updateErrorMarker(field, getProperty());
		} finally {
			context.endHandlePropertyChangedEvent();
		}
	}

}
