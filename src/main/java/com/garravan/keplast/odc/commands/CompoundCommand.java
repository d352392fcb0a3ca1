/*
 * Groups commands into one undoable unit: execute and redo run the children in insertion order,
 * undo runs them backward, and undo or redo is allowed only if every child allows it.
 */
package com.garravan.keplast.odc.commands;

import java.util.Vector;

public class CompoundCommand implements ICommand
{
	private Vector commands;

	public CompoundCommand()
	{
		commands = new Vector();
	}

	public void addCommand(ICommand ucommand)
	{
		commands.addElement(ucommand);
	}

	/**
	 * An empty compound reports true here and in canUndo, since no child refuses.
	 */
	public boolean canRedo()
	{
		for (int i = 0; i < commands.size(); i++)
		{
			ICommand command = (ICommand) commands.elementAt(i);
			if (!command.canRedo())
				return false;
		}
		return true;
	}

	public boolean canUndo()
	{
		for (int i = 0; i < commands.size(); i++)
		{
			ICommand command = (ICommand) commands.elementAt(i);
			if (!command.canUndo())
				return false;
		}
		return true;
	}

	/**
	 * Executes all commands in order; proxy commands are replaced by their delegates.
	 */
	public void execute()
	{
		for (int i = 0; i < commands.size(); i++)
		{
			ICommand command = (ICommand) commands.elementAt(i);
			command.execute();
			// The proxy is swapped in place for its delegate, so later undo and redo reach the
			// delegate rather than the proxy.
			if(command instanceof IProxyCommand)
			{
				ICommand delegate = ((IProxyCommand)command).getCommand();
				if(delegate != null)
					commands.setElementAt(delegate, i);
				else
					throw new IllegalStateException("ProxyCommand.getCommand() must provide a not null command!"); 
			}
		}
	}

	 /**
	  * Children are redone in the same forward order they were executed.
	  */
	 public void redo()
	{
		for (int i = 0; i < commands.size(); i++)
		{
			ICommand command = (ICommand) commands.elementAt(i);
			command.redo();
		}
	}

	/**
	 * Undoes all commands in reverse order.
	 */
	public void undo()
	{
		for (int i = commands.size() - 1; i >= 0; --i)
		{
			ICommand command = (ICommand)commands.elementAt(i);
			command.undo();
		}
	}

	/**
	 * The live vector is returned, so a caller that changes it changes this command.
	 */
	public Vector getCommands() {
		return commands;
	}
}
