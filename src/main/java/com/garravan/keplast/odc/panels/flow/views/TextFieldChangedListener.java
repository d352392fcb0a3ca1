/*
 * Two-way binding between a single-line text field and a property. Every text edit issues a
 * set-property command with the field's text. A reason-0 variable change writes the variable's
 * value into the field as a string. It does so inside the context's handling bracket, so the text
 * event this causes doesn't turn into a command.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class TextFieldChangedListener extends KVariablePropertyListener implements TextListener
{	
	private PropertiesPanelContext context;
	private KvTextFieldStd field;
	
	public TextFieldChangedListener(PropertiesPanelContext context, KvTextFieldStd field, IProperty property)
	{
		super(property);
		this.context = context;
		this.field = field;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.TextListener#textValueChanged(java.awt.event.TextEvent)
	 */
	public void textValueChanged(TextEvent e)
	{
		if (context.isHandlingPropertyChangedEvent())
		{
			return;
		}
		
		// The whole field text is sent on each event; unchanged values produce no command.
		String value = field.getText();
		context.executeSetPropertyCommand(getProperty(), value);
		
		PropertyUtils.updateErrorMarker(field, getProperty());
	}

	public void valueChanged(ValueChangedEvent aEvt)
	{
		if (!context.isInitialized())
		{
			// we are currently rebuilding
			return;
		}
		if (aEvt.getReason() != 0)
		{
			return;
		}
		
		try
		{
			// While the bracket is open, textValueChanged returns at once, so setText can't issue
			// a command back.
			context.beginHandlePropertyChangedEvent();

			(field).setText(getProperty().getVariable().getValue().toString());	

			PropertyUtils.updateErrorMarker(field, getProperty());
		
		}
		finally
		{
			context.endHandlePropertyChangedEvent();
		}
	}	
}
