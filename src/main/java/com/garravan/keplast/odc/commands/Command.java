/*
 * Base command that redoes by calling execute again and always reports that undo and redo are
 * possible.
 */
package com.garravan.keplast.odc.commands;

public abstract class Command implements ICommand
{
	public void redo()
	{
		execute();
	}
	
	public boolean canRedo()
	{
		return true;
	}

	public boolean canUndo()
	{
		return true;
	}
	
	public abstract void undo();
	public abstract void execute();
}
