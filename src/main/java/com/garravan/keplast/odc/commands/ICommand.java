/*
 * Undoable action contract, with checks on whether undo and redo are possible.
 */
package com.garravan.keplast.odc.commands;

public interface ICommand
{
	void execute();

	void undo();

	void redo();	
	
	boolean canUndo();

	boolean canRedo();
	
}
