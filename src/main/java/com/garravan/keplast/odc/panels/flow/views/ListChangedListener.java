/*
 * Ties a popup combo list to a list property, translating between shown labels and model values
 * through the list's ILabelProvider model. A user selection is mapped from label to model to
 * choice and sent as a set-choice command. A variable change selects the matching label and
 * rebuilds the owning property container for the new choice. All of this runs under the context
 * guard, so the selection change is not echoed back.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.panels.properties.PropertyContainer;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ListChangedListener extends KVariablePropertyListener implements ActionListener {

	private PropertyContainer container;
	private PropertiesPanelContext context;
	private KvPopupComboListBox field;

	public ListChangedListener(PropertyContainer container, PropertiesPanelContext context,
			KvPopupComboListBox field, IListProperty property) {
		super(property);
		this.container = container;
		this.context = context;
		this.field = field;
	}

	public void actionPerformed(ActionEvent e) {
		if (this.context.isHandlingPropertyChangedEvent())
			return;

		ILabelProvider model = (ILabelProvider) this.field.getModel();
		// Requires a selected item; with none, calling toString on null throws.
		Object value = model.getModel(this.field.getSelectedItem().toString());

		IListProperty listProperty = (IListProperty) this.getProperty();
		IChoiceValue choice = listProperty.findChoiceValue(value);
		this.context.executeSetChoiceCommand(this.getProperty(), choice);
		PropertyUtils.updateErrorMarker(this.field, this.getProperty());
	}

	public void valueChanged(ValueChangedEvent event) {
		if (!context.isInitialized())
			return;
		if (event.getReason() != 0)
			return;
		try {
			context.beginHandlePropertyChangedEvent();
			Object newValue = event.getVariable().getValue();
			ILabelProvider model = (ILabelProvider) field.getModel();
			Object item = model.getLabel(newValue);
			field.setSelectedItem(item);

			//Rebuild the whole property Container
			IListProperty listProperty = (IListProperty) this.getProperty();
			IChoiceValue choice = listProperty.findChoiceValue(newValue);
			// The rebuild runs inside the guard, so any widget events it raises do not issue
			// commands.
			container.rebuild(listProperty, choice);
		} finally {
			context.endHandlePropertyChangedEvent();
		}

	}

}
