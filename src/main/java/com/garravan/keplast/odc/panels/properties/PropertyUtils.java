package com.garravan.keplast.odc.panels.properties;

import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.ISelectListProperty;
import com.garravan.keplast.odc.model.core.IStringProperty;
import com.garravan.keplast.odc.model.core.ITextDisplayProperty;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.SetPropertyCommand;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;

/**
 * This utility class contains functions to check and validate property values.
 */
public class PropertyUtils
{
	/**
	 * Notifies, that the visibility of a property has changed.
	 * Needed to force an update of all panels for which the property visibility
	 * might have changed.
	 * 
	 * @param propertySet	The property set containing property.
	 * @param property		The property whose visibility has changed.
	 */
	public static void fireVisibilityChanged(PropertySet propertySet, IProperty property)
	{
		try
		{
			// The property's variable is assumed to be a SysVarTextObject; any other type, a
			// missing variable or a failing write lands in the empty catch, so the notification is
			// silently dropped.
			KVariable kvar=HmiVariableService.getService().getVariable(((SysVarTextObject)property.getVariable()).getName());
			kvar.setValue(propertySet.getValue(property));
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Appends commands that contain the default value of a property.
	 * 
	 * @param graphPanel
	 * @param node
	 * @param command
	 * @param choice
	 */
	public static void apppendSetDefaultValueCommands(IGraphPanel graphPanel, Node node, CompoundCommand command, IChoiceValue choice)
	{
		// A null choice or one without properties adds no commands, so the compound command stays
		// unchanged.
		if (choice == null || choice.getProperties().length == 0)
			return;
			
		PropertyDefaultValueCommandFactory factory = new PropertyDefaultValueCommandFactory(graphPanel, node, command);
		factory.initialize(choice.getProperties());
	}
	
	/**
	 * Sets the default values of all properties in a property set.
	 * 
	 * @param propertySet
	 * @param choice
	 */
	public static void setDefaultValues(PropertySet propertySet, IChoiceValue choice)
	{
		if (choice == null || choice.getProperties().length == 0)
			return;
		
		// Values go into the property set only, not into the properties themselves.
		PropertySetDefaultValueInitializer initializer = new PropertySetDefaultValueInitializer(propertySet);
		initializer.initialize(choice.getProperties());
	}
	
	/**
	 * This class sets the default values of a set of properties and all of their
	 * sub-properties.
	 */
	private static class PropertyDefaultValueInitializer implements IPropertyVisitor
	{
		/**
		 * Each property dispatches to the matching visit overload, which may recurse into the
		 * sub-properties of its default choice.
		 */
		public void initialize(IProperty[] properties)
		{
			for (int i = 0; i < properties.length; i++)
			{
				IProperty property = properties[i];
				property.accept(this);
			}			
		}

		public void visit(IProperty property)
		{
			setDefaultValue(property);
		}

		public void visit(IChoiceProperty property)
		{
			setDefaultValue(property);
			// Only the sub-properties of the default choice are reset; sub-properties of other
			// choices keep their values. If the default value matches no choice, recursion stops
			// here.
			IChoiceValue defaultChoice = property.findChoiceValue(property.getDefaultValue());
			if (defaultChoice == null)
				return;
			initialize(defaultChoice.getProperties());
		}

		public void visit(IListProperty property)
		{
			setDefaultValue(property);
			IChoiceValue choice = property.findChoiceValue(property.getDefaultValue());
			if (choice == null)
				return;
			
			initialize(choice.getProperties());
		}

		public void visit(ISelectListProperty property)
		{
			setDefaultValue(property);
		}

		public void visit(IStringProperty property)
		{
			setDefaultValue(property);
		}

		public void visit(ITextDisplayProperty property)
		{
			setDefaultValue(property);			
		}

		/**
		 * Subclasses override this to redirect where the default goes (a command or a property
		 * set); the traversal order stays the same.
		 */
		protected void setDefaultValue(IProperty property)
		{
			property.setValue(property.getDefaultValue());
		}
	}

	private static class PropertyDefaultValueCommandFactory extends PropertyDefaultValueInitializer
	{
		private final IGraphPanel graphPanel;
		private final Node node;
		private final CompoundCommand command;
		public PropertyDefaultValueCommandFactory(IGraphPanel graphPanel, Node node, CompoundCommand command)
		{
			super();
			this.graphPanel = graphPanel;
			this.node = node;
			this.command = command;
		}
		protected void setDefaultValue(IProperty property)
		{
			// Nothing is written here; the value is applied only when the compound command
			// executes.
			command.addCommand(new SetPropertyCommand(graphPanel, node, property, property.getDefaultValue()));
		}
	}
	
	private static class PropertySetDefaultValueInitializer extends PropertyDefaultValueInitializer
	{
		private PropertySet propertySet;

		public PropertySetDefaultValueInitializer(PropertySet propertySet)
		{
			super();
			this.propertySet = propertySet;
		}

		protected void setDefaultValue(IProperty property)
		{
			propertySet.setValue(property, property.getDefaultValue());
		}
	}
	
	/**
	 * Updates the GUI of a component. If the property value of property
	 * is valid then the component's background is the default color.
	 * If the value is invalid, then the background color is a error color. 
	 * 
	 * @param component
	 * @param property
	 */
	public static void updateErrorMarker(Component component, IProperty property)
	{
		updateErrorMarker(component, isValid(property));		
	}

	/**
	 * Updates the GUI of a component. If the property value of property
	 * is valid then the component's background is the default color.
	 * If the value is invalid, then the background color is a error color. 
	 * 
	 * @param component
	 * @param propertySet
	 * @param property
	 */
	public static void updateErrorMarker(Component component, PropertySet propertySet, IProperty property)
	{
		updateErrorMarker(component, isValid(property, propertySet.getValue(property)));
	}
			
	public static void updateErrorMarker(Component component, boolean valid)
	{
		java.awt.Color color = valid ? IColors.BACKGROUND_VALID_VALUE : IColors.BACKGROUND_INVALID_VALUE;
		
		// A valid select list uses the panel background rather than the valid-value color; an
		// invalid one still gets the error color.
		if (component instanceof KvTextSelectListStd)
		{
			//valid select lists keep the panel background
			if (valid)
				color = IPlastColors.COL_BG_PANEL;
		}
		component.setBackground(color);
	}

	/**
	 * Returns true if the internal value of a passed property is valid.
	 * 
	 * @param property
	 * @return
	 */
	public static boolean isValid(IProperty property)
	{
		return isValid(property, property.getValue());
	}

	/**
	 * Returns true, if a value is valid for a property.
	 * Returns false, if the variable service rejects the value as not plausible.
	 * Otherwise the result of isValidPropertyValue is returned.
	 * 
	 * @param property
	 * @param value
	 * @return
	 */
	public static boolean isValid(IProperty property, Object value)
	{
		try
		{
			// Plausibility is checked against the variable service first. Network and IO failures
			// are ignored, so an unreachable service falls through to the local check instead of
			// rejecting the value.
			WriteableObject object = new WriteableObject(property.getVariable(), value);

			if (!HmiVariableService.getService().plausValue(object))
				return false;				
		} 
		catch (NetworkException e)
		{
		}
		catch (IOException e)
		{
		}

		return isValidPropertyValue(property, value);
	}

	/**
	 * Returns true, if a value is valid for a property.
	 * Returns true, if the property is an IChoiceProperty or IListProperty and
	 * if the value is contained in IChoiceValues of the property.
	 * For all others return true, because they can always contain the value.
	 * 
	 * @param property
	 * @param value
	 * @return
	 */
	private static boolean isValidPropertyValue(IProperty property, Object value)
	{
		// IListProperty is tested first, so a type implementing both interfaces is checked as a
		// list property.
		if (property instanceof IListProperty)
		{
			IListProperty listProperty = (IListProperty) property;
			if (listProperty.findChoiceValue(value) == null)
				return false;
		} 
		else if (property instanceof IChoiceProperty)
		{
			IChoiceProperty choiceProperty = (IChoiceProperty) property;
			if (choiceProperty.findChoiceValue(value) == null)
				return false;
		}
		return true;
	}

	public static boolean hasChanged(IProperty property, Object value)
	{
		Object oldValue = property.getValue();
		// Two nulls count as unchanged; a null old value with a non-null new value counts as
		// changed.
		if (oldValue == null)
			return value != null;

		return !oldValue.equals(value);
	}

}
