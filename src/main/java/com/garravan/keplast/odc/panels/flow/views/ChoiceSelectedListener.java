/*
 * Binds one button of a boolean group to one choice of a property, with one listener per choice.
 * Selecting the button sends a set-choice command. A variable change reselects the button only
 * when the new value equals this listener's choice, so only the matching listener of the group
 * reacts.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ChoiceSelectedListener extends KVariablePropertyListener implements
		ItemListener {

	private PropertiesPanelContext context;
	private KvBooleanGroup group;
	private KvCheckBox field;
	private IChoiceValue choice;

	public ChoiceSelectedListener(PropertiesPanelContext context,
			KvBooleanGroup group, KvCheckBox field, IProperty property,
			IChoiceValue choice) {
		super(property);
		this.context = context;
		this.group = group;
		this.field = field;
		this.choice = choice;
	}

	public void itemStateChanged(ItemEvent e) {
		// Only selection acts; a button losing its selection issues no command.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		if (this.context.isHandlingPropertyChangedEvent())
			return;

		this.context.executeSetChoiceCommand(getProperty(), choice);
		PropertyUtils.updateErrorMarker(field, this.getProperty());
	}

	public void valueChanged(ValueChangedEvent event) {
		if (!context.isInitialized())
			return;
		if (event.getReason() != 0)
			return;
		Object newValue = event.getVariable().getValue();
		// For example, with choices A and B and a new value equal to B's value, only B's listener
		// passes this check and selects its button.
		if (!choice.getValue().equals(newValue))
			return;

		try {
			context.beginHandlePropertyChangedEvent();
			group.setSelectedBooleanButton(field);
			PropertyUtils.updateErrorMarker(field, this.getProperty());
		} finally {
			context.endHandlePropertyChangedEvent();
		}
	}
}
