/*
 * Connects the widgets of a property dialog to change listeners: each add method casts the widget
 * to the espial definition type that carries the needed listener hook and registers a recorder for
 * the given property there. Text, number, checkbox and select-list recorders receive the
 * container's current property set, while list and choice recorders receive the container itself.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.ISelectListProperty;
import com.garravan.keplast.odc.model.core.IStringProperty;

import espial.awt.editor.TextEditorDef;
import espial.awt.guidef.BooleanDef;
import espial.awt.guidef.ComboBoxDef;

public class PropertiesDialogListenerFactory implements IPropertyListenerFactory {
	private PropertyContainer container;

	public PropertiesDialogListenerFactory(PropertyContainer container) {
		this.container = container;
	}

	/**
	 * Read on every call rather than cached, so each listener gets whichever property set the
	 * container holds when it is registered, or null if it holds none.
	 */
	private PropertySet getPropertySet() {
		return container.propertySet;
	}

	public void addHiddenProperty(IProperty property) {
	}

	public void addStringChangedListener(KvTextFieldStd field, IStringProperty property) {
		((TextEditorDef) field).addTextListener(new TextFieldChangedRecorder(getPropertySet(), property));
	}

	public void addStringChangedListener(KvTextAreaStd field, IStringProperty property) {
		((TextEditorDef) field).addTextListener(new TextAreaFieldChangedRecorder(getPropertySet(), property));
	}

	public void addDoubleFieldChangedListener(KvNumFieldStd field, IProperty property) {
		((TextEditorDef) field).addTextListener(new DoubleFieldChangedRecorder(getPropertySet(), property));
	}

	public void addCheckBoxChangedListener(KvCheckBoxStd field, IProperty property) {
		((BooleanDef) field).addItemListener(new CheckBoxChangedRecorder(getPropertySet(), property));
	}

	public void addSelectListChangedListener(KvTextSelectListStd field, ISelectListProperty property) {
		((ComboBoxDef) field).addActionListener(new SelectListChangedRecorder(getPropertySet(), property));
	}

	public void addListChangedListener(KvPopupComboListBox field, IListProperty property) {
		((ComboBoxDef) field).addActionListener(new ListChangedRecorder(container, property));
	}

	public void addItemListener(KvBooleanGroup booleanGroup, KvCheckBox field, IChoiceProperty property,
		IChoiceValue choice) {
		final ChoiceSelectedRecorder listener = new ChoiceSelectedRecorder(container, property, choice);
		((BooleanDef) field).addItemListener(listener);
	}

	public void beginRebuild() {
	}

	public void endRebuild() {
	}
}
