package com.garravan.keplast.odc.commands;

public interface ICommandStackListener
{
	/**
	 * Called by the command stack to notify listeners of content changes.
	 * @param stack - the command-stack that was changed.
	 */
	void changed(ICommandStack stack);
}
