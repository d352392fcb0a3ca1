/*
 * Two-way binding between a multi-line text widget and a string property. Each text edit issues a
 * set-property command with the whole text. A reason-0 variable change copies the variable's
 * value, via toString, into the widget. The context's handling bracket around that copy stops the
 * resulting text event from issuing a command.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.keplast.odc.model.core.IStringProperty;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class TextAreaFieldChangedListener extends KVariablePropertyListener implements TextListener
{	
	private PropertiesPanelContext context;
	private KvTextAreaStd field;
	
	public TextAreaFieldChangedListener(PropertiesPanelContext context, KvTextAreaStd field, IStringProperty property)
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
		
		// Each text event sends the full text; executeSetPropertyCommand drops it when it equals
		// the current value.
		String value = (field).getText();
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
			// The text comes from the property's variable, not from the event's.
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
