/*
 * Wraps another command stack and forwards each call to it unchanged, timing every call with a
 * StopWatch labelled by the interface method name. Results and exceptions come straight from the
 * wrapped stack.
 */
package com.garravan.keplast.odc.commands;

import com.garravan.keplast.odc.utils.StopWatch;

/**
 * Command stack wrapper that times each operation using a StopWatch
 */
public class DebugCommandStack implements ICommandStack
{
	/**
	 * The wrapped stack holds all the undo, redo and saved state; this class keeps none of its
	 * own.
	 */
	private final ICommandStack commandStack;
	
	public DebugCommandStack(ICommandStack commandStack) 
	{
		this.commandStack = commandStack;
	}

	public boolean canUndo() 
	{
		// The watch is created before the call and stopped after it returns; if the wrapped call
		// throws, stop is not reached for that watch.
		final StopWatch w = new StopWatch("CommandStack.canUndo");
		final boolean result = commandStack.canUndo();
		w.stop();
		return result;
	}

	public boolean canRedo() 
	{
		final StopWatch w = new StopWatch("CommandStack.canRedo");
		final boolean result = commandStack.canRedo();
		w.stop();
		return result;
	}

	public void execute(ICommand command) 
	{
		final StopWatch w = new StopWatch("CommandStack.execute");
		// A failing execute propagates its RuntimeException to the caller after the wrapped stack
		// has handled it.
		commandStack.execute(command);
		w.stop();
	}

	public void undo() 
	{
		final StopWatch w = new StopWatch("CommandStack.undo");
		commandStack.undo();
		w.stop();
	}

	public void redo() 
	{
		final StopWatch w = new StopWatch("CommandStack.redo");
		commandStack.redo();
		w.stop();
	}

	public void clear() 
	{
		final StopWatch w = new StopWatch("CommandStack.clear");
		commandStack.clear();
		w.stop();
	}

	/**
	 * Listener registration is timed too, though it only passes the listener through.
	 */
	public void addCommandStackListener(ICommandStackListener listener)
	{
		final StopWatch w = new StopWatch("CommandStack.addCommandStackListener");
		commandStack.addCommandStackListener(listener);
		w.stop();
	}

	public void removeCommandStackListener(ICommandStackListener listener) 
	{
		final StopWatch w = new StopWatch("CommandStack.removeCommandStackListener");
		commandStack.removeCommandStackListener(listener);
		w.stop();
	}

	public void markAsSaved() 
	{
		final StopWatch w = new StopWatch("CommandStack.markAsSaved");
		commandStack.markAsSaved();
		w.stop();
	}

	public boolean hasChanged() 
	{
		final StopWatch w = new StopWatch("CommandStack.hasChanged");
		final boolean result = commandStack.hasChanged();
		w.stop();
		return result;
	}

}
