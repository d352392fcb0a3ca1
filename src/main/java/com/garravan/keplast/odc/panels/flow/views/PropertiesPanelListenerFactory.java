/*
 * Creates the listeners that tie each property widget to its model property and controller
 * variable, on behalf of the properties dialog builder. Each add method attaches a listener to its
 * widget and passes it to register. register subscribes the listener to the property's variable if
 * it is a ValueChangedListener, queues it as a cleaner if it is Runnable, and collects the
 * variable. beginRebuild and endRebuild bracket a build: the collected variables become one
 * activated group, and a cleaner is queued to deactivate and remove that group when the panel is
 * cleared.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.ISelectListProperty;
import com.garravan.keplast.odc.model.core.IStringProperty;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.panels.properties.IPropertyListenerFactory;
import com.garravan.keplast.odc.panels.properties.PropertyContainer;

import java.io.IOException;
import java.util.Vector;

public class PropertiesPanelListenerFactory implements IPropertyListenerFactory
{
	private final static Category LOG = Category.getInstance(PropertiesPanelListenerFactory.class.getName());

	private PropertiesPanel panel;
	private PropertyContainer container;
	private PropertiesPanelContext context;
	/**
	 * Variables gathered during one build; emptied once they are grouped.
	 */
	private Vector variablesToMonitor;

	public PropertiesPanelListenerFactory(PropertiesPanel panel, PropertyContainer container, PropertiesPanelContext context)
	{
		this.panel = panel;
		this.container = container;
		this.context = context;
		this.variablesToMonitor = new Vector();
	}
	
	/**
	 * A hidden property has no widget; its listener only rebuilds the container when the variable
	 * changes.
	 */
	public void addHiddenProperty(IProperty property)
	{
		register(property, new PropertyChangedListener(container, context, property));
	}

	public void addStringChangedListener(KvTextFieldStd field, IStringProperty property)
	{
		TextFieldChangedListener listener = new TextFieldChangedListener(context, field, property); 
		(field).addTextListener(listener);
		register(property, listener);
	}

	public void addStringChangedListener(KvTextAreaStd field, IStringProperty property)
	{
		TextAreaFieldChangedListener listener = new TextAreaFieldChangedListener(context, field, property); 
		(field).addTextListener(listener);
		register(property, listener);
	}

	public void addDoubleFieldChangedListener(KvNumFieldStd field, IProperty property)
	{
		DoubleFieldChangedListener listener = new DoubleFieldChangedListener(context, field, property); 
		(field).addTextListener(listener);
		register(property, listener);
	}

	public void addCheckBoxChangedListener(KvCheckBoxStd field, IProperty property)
	{
		CheckBoxChangedListener listener = new CheckBoxChangedListener(context, field, property); 
		(field).addItemListener(listener);
		register(property, listener);
	}

	public void addSelectListChangedListener(KvTextSelectListStd field, ISelectListProperty property)
	{
		SelectListChangedListener listener = new SelectListChangedListener(context, field, property); 
		(field).addActionListener(listener);
		register(property, listener);
	}

	public void addListChangedListener(KvPopupComboListBox field, IListProperty property)
	{
		ListChangedListener listener = new ListChangedListener(container, context, field, property); 
		(field).addActionListener(listener);
		register(property, listener);
	}

	public void addItemListener(KvBooleanGroup booleanGroup, KvCheckBox field, IChoiceProperty property, IChoiceValue choice)
	{
		ChoiceSelectedListener listener = new ChoiceSelectedListener(context, booleanGroup, field, property, choice); 
		(field).addItemListener(listener);
		register(property, listener);
	}

	private void register(IProperty property, Object listener)
	{
		if (listener instanceof ValueChangedListener)
		{
			KVariable variable = property.getVariable();
			variable.addListener((ValueChangedListener)listener);
		}
		
		// Runnable listeners detach themselves from the variable when the panel runs its cleaners.
		if (listener instanceof Runnable)
		{
			container.cleaners.add((Runnable)listener);
		}
		
		// Every property with a variable is collected for the monitored group, whether or not its
		// listener subscribed above.
		if (property.getVariable() != null)
		{
			variablesToMonitor.addElement(property.getVariable());
		}
	}

	public void beginRebuild()
	{
		// The flag goes false before any widget exists, so listeners ignore value events until
		// endRebuild.
		context.setInitialized(false);
		panel.removeFromVisibilityChangedListener();
	}

	public void endRebuild()
	{
		// Grouping runs while the context is still uninitialized, so listeners ignore any value
		// callbacks delivered during it.
		monitorVariables();
		
		context.setInitialized(true);
		panel.addToVisibilityChangedListener();
	}
	
	private void monitorVariables()
	{
		// No variables means no group and no cleaner.
		if (variablesToMonitor.isEmpty())
		{
			return;
		}
		try
		{
			// The list is cleared right away and the removal queued before activation, so the
			// group is still released on clear if activateGroup throws.
			Integer group = IOSupport.getService().addGroup("", variablesToMonitor);
			variablesToMonitor.removeAllElements();
			container.cleaners.add(new RemoveVariableGroupRunnable(group));
			IOSupport.getService().activateGroup(group);
		}
		catch (NetworkException e)
		{
			LOG.error(e);
		}
		catch (IOException e)
		{
			LOG.error(e);
		}
	}
	
	/**
	 * Used for hidden properties. After initialization, a reason-0 variable change makes it
	 * rebuild the container for its property inside the context's handling bracket. As a cleaner,
	 * it removes itself from the variable.
	 */
	static class PropertyChangedListener implements ValueChangedListener, Runnable
	{
		private final PropertyContainer container;
		private final PropertiesPanelContext context;
		private final IProperty property;

		public PropertyChangedListener(PropertyContainer container, PropertiesPanelContext context, IProperty property)
		{
			this.container = container;
			this.context = context;
			this.property = property;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			KVariable variable = property.getVariable();
			variable.remove(ValueChangedListener.class, this);
		}
		
		/* (non-Javadoc)
		 * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent)
		 */
		public void valueChanged(ValueChangedEvent aEvt)
		{
			if (!context.isInitialized())
			{
				// we are currently rebuilding
				return;
			}
			// Only reason 0 is acted on; any other reason is ignored.
			if (aEvt.getReason() != 0)
			{
				return;
			}
			try
			{
				context.beginHandlePropertyChangedEvent();
				container.rebuild(property, null);
			}
			finally
			{
				context.endHandlePropertyChangedEvent();
			}
		}
	}

	/**
	 * Cleaner queued by monitorVariables; it deactivates the group before removing it, and removal
	 * errors are only logged.
	 */
	static class RemoveVariableGroupRunnable implements Runnable
	{
		private final Integer variableGroup;

		RemoveVariableGroupRunnable(Integer variableGroup)
		{
			this.variableGroup = variableGroup;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			IOSupport.getService().deactivateGroup(variableGroup);
			try
			{
				IOSupport.getService().removeGroup(variableGroup);
			}
			catch (NetworkException e)
			{
				LOG.error(e);
			}
			catch (IOException e)
			{
				LOG.error(e);
			}
		}
	}

}
