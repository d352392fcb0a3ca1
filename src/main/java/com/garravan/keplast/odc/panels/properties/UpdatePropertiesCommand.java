package com.garravan.keplast.odc.panels.properties;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.operations.RefreshPropertiesOperation;

/**
 * Command that writes a set of property values and refreshes
 * the property sheet of the panel passed to the constructor.
 */
public class UpdatePropertiesCommand extends Command
{
	private IGraphPanel panel;
	private PropertySet oldValues;
	private PropertySet newValues;

	public UpdatePropertiesCommand(IGraphPanel panel, PropertySet oldValues, PropertySet newValues)
	{
		this.panel = panel;
		this.oldValues = oldValues;
		this.newValues = newValues;
	}

	public void execute()
	{
		// The first execution writes the new values without snapshotting, because oldValues was
		// captured before the command was built.
		newValues.writeToProperties();
		refreshProperties();
	}

	public void redo()
	{
		// The current property state is re-captured into oldValues before the new values are
		// reapplied, so a later undo restores what was present at redo time.
		oldValues.update();
		newValues.writeToProperties();
		refreshProperties();
	}

	public void undo()
	{
		// The state being undone is captured into newValues, so a following redo reapplies it.
		newValues.update();
		oldValues.writeToProperties();
		refreshProperties();
	}
	
	private void refreshProperties()
	{
		// The refresh runs through the panel rather than being called directly.
		panel.run(new RefreshPropertiesOperation(panel));
	}
}
