package com.garravan.keplast.odc.commands;

public interface ICommandStack
{
	boolean canUndo();

	boolean canRedo();

	void execute(ICommand command);

	void undo();

	void redo();

	/** 
	 * Reset this command stack. This will clear the stack.
	 */
	void clear();

	void addCommandStackListener(ICommandStackListener l);

	void removeCommandStackListener(ICommandStackListener l);

	/**
	 * Mark the current state of the command stack as saved and changes will now be reported from here.
	 */
	void markAsSaved();
	
	/**
	 * @return 'true' if the command stack has changed since the last call of markAsSaved()
	 */
	boolean hasChanged();
}
