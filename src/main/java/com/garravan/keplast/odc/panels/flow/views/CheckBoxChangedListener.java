/*
 * Keeps a check box and a boolean property in step in both directions: a user toggle issues a
 * set-property command through the panel context, and a change of the property's variable pushes
 * the property value back into the box. A flag in the shared context stops each direction from
 * feeding back into the other.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class CheckBoxChangedListener extends KVariablePropertyListener
		implements ItemListener {

	private PropertiesPanelContext context;
	private KvCheckBoxStd field;

	public CheckBoxChangedListener(PropertiesPanelContext context,
			KvCheckBoxStd field, IProperty property) {
		super(property);
		this.context = context;
		this.field = field;
	}

	public void itemStateChanged(ItemEvent e) {
		// This flag is set while valueChanged writes to the box, so a toggle caused by that write
		// is not sent back as a command.
		if (this.context.isHandlingPropertyChangedEvent())
			return;

		this.context.executeSetPropertyCommand(getProperty(), new Boolean(
				this.field.getState()));
		PropertyUtils.updateErrorMarker(this.field, this.getProperty());
	}

	public void valueChanged(ValueChangedEvent event) {
		if (!context.isInitialized())
			return;
		if (event.getReason() != 0)
			return;
		try {
			context.beginHandlePropertyChangedEvent();
			field.setState(((Boolean) getProperty().getValue())
					.booleanValue());
			((Component) field).repaint();
			PropertyUtils.updateErrorMarker(field, this.getProperty());
		} finally {
			context.endHandlePropertyChangedEvent();
		}
	}
}
