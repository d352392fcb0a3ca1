/*
 * Command that does nothing on execute or undo, and redoes through execute, also doing nothing.
 */
package com.garravan.keplast.odc.commands;

public final class VoidCommand extends Command
{
	/**
	 * @see com.garravan.keplast.odc.commands.Command#execute()
	 */
	public void execute()
	{
	}

	/**
	 * @see com.garravan.keplast.odc.commands.Command#undo()
	 */
	public void undo()
	{
	}
}
