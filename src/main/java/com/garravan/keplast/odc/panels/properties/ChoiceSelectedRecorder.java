/*
 * Item listener that rebuilds the property container for its fixed property and choice value on
 * every item state change, whether the item was selected or deselected.
 */
package com.garravan.keplast.odc.panels.properties;

import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IProperty;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ChoiceSelectedRecorder implements ItemListener
{
	private PropertyContainer container;
	private IProperty property;
	private IChoiceValue choice;

	public ChoiceSelectedRecorder(PropertyContainer container, IProperty property, IChoiceValue choice)
	{
		super();
		this.container = container;
		this.property = property;
		this.choice = choice;
	}

	public void itemStateChanged(ItemEvent e)
	{
		container.rebuild(property, choice);
	}
}
