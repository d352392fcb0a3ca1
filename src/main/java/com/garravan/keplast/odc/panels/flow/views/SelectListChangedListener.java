/*
 * Two-way binding between a select-list widget and a select-list property. A user selection
 * becomes a set-property command carrying the selected index. A reason-0 variable change sets the
 * widget's selected index. That update runs inside the context's handling bracket, so any action
 * event it triggers is ignored instead of issuing a command.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.keplast.odc.model.core.ISelectListProperty;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

import espial.awt.EComboListBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SelectListChangedListener extends KVariablePropertyListener implements ActionListener
{	
	private PropertiesPanelContext context;
	private KvAbstractSelectListStd field;
	
	public SelectListChangedListener(PropertiesPanelContext context, KvAbstractSelectListStd field, ISelectListProperty property)
	{
		super(property);
		this.context = context;
		this.field = field;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (context.isHandlingPropertyChangedEvent())
		{
			return;
		}

		// The value is stored as an Integer index: picking the third entry sets 2. The cast relies
		// on the field being an EComboListBox.
		Integer value = new Integer(((EComboListBox)field).getSelectedIndex());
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
			context.beginHandlePropertyChangedEvent();

			// The event's variable must hold an Integer index, the same form actionPerformed
			// writes.
			Integer newValue = (Integer)aEvt.getVariable().getValue();
			((KvComboListBox)field).setSelectedIndex(newValue.intValue());

			// The error marker is refreshed on both paths, user edit and variable update.
			PropertyUtils.updateErrorMarker(field, getProperty());
		}
		finally
		{
			context.endHandlePropertyChangedEvent();
		}
	}	
}
