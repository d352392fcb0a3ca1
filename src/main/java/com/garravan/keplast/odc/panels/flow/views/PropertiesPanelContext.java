/*
 * Per-node state shared by all the property listeners of one build. It holds the graph panel and
 * node, an initialized flag that is false while the view rebuilds, and a counter that is non-zero
 * while a widget is being updated from a variable change. Widget listeners check the counter so
 * they don't write back a value they are just receiving. The execute methods turn a user edit into
 * a command on the panel's command stack and skip values equal to the current one.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.keplast.odc.commands.CompoundCommand;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.commands.SetPropertyCommand;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

public class PropertiesPanelContext
{
	private final IGraphPanel graphPanel;
	private final Node node;
	private boolean initialized;
	/**
	 * A counter rather than a flag: after two begins and one end it still reports handling.
	 */
	private int handlePropertyChangedEventNestingLevel;
	
	public PropertiesPanelContext(IGraphPanel graphPanel, Node node)
	{
		this.graphPanel = graphPanel;
		this.node = node;
		this.initialized = false;
	}
	
	public Node getNode()
	{
		return node;
	}

	public void setInitialized(boolean initialized)
	{
		this.initialized = initialized;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public IGraphPanel getGraphPanel()
	{
		return graphPanel;
	}

	public void beginHandlePropertyChangedEvent()
	{
		handlePropertyChangedEventNestingLevel++;
	}

	public void endHandlePropertyChangedEvent()
	{
		handlePropertyChangedEventNestingLevel--;
	}
	
	public boolean isHandlingPropertyChangedEvent()
	{
		return (handlePropertyChangedEventNestingLevel != 0);
	}
	
	public boolean hasPropertyChanged(IProperty property, Object value)
	{
		// Compared with equals on the new value: for example, Integer 3 against a current value of
		// Integer 3 counts as unchanged, and no command is issued.
		if(!value.equals(property.getValue())) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void executeSetPropertyCommand(IProperty property, Object value)
	{
		if (!hasPropertyChanged(property, value))
		{
			return;
		}
		
		getGraphPanel().getCommandStack().execute(new SetPropertyCommand(getGraphPanel(), node, property, value));
	}

	/**
	 * A choice without sub-properties is a plain set. Otherwise the set and the default values for
	 * the choice's properties go onto the stack as one compound command.
	 */
	public void executeSetChoiceCommand(IProperty property, IChoiceValue choice)
	{
		if (!hasPropertyChanged(property, choice.getValue()))
		{
			return;
		}
		
		if (choice.getProperties().length == 0)
		{
			executeSetPropertyCommand(property, choice.getValue());
			return;
		}
		
		CompoundCommand compoundCommand = new CompoundCommand();
		compoundCommand.addCommand(new SetPropertyCommand(getGraphPanel(), node, property, choice.getValue()));
		PropertyUtils.apppendSetDefaultValueCommands(getGraphPanel(), node, compoundCommand, choice);

		getGraphPanel().getCommandStack().execute(compoundCommand);
	}
}
