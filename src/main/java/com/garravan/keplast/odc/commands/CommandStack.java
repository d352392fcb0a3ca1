package com.garravan.keplast.odc.commands;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.utils.ListenerList;

import java.util.Stack;

/**
 * Undo/redo history. Any runtime failure in execute, undo or redo clears both stacks and rethrows
 * the exception.
 */
public class CommandStack implements ICommandStack
{
	private static Category LOG = Category.getInstance(CommandStack.class.getName());
	
	private static int MAX_UNDO_STACK_SIZE_DEFAULT = 30;
	
	private final ListenerList listeners;
	private final Stack undoStack;
	private final Stack redoStack;
	private int maxUndoStackSize;
	/**
	 * Example: execute twice and undo once gives 1, so hasChanged is true; undoing once more
	 * returns it to 0.
	 */
	private int savedPosition; // saved stack position is incremented with each executed command and decremented with each undo

	public CommandStack()
	{
		this.listeners = new ListenerList(ICommandStackListener.class);
		this.undoStack = new Stack();
		this.redoStack = new Stack();
		this.maxUndoStackSize = MAX_UNDO_STACK_SIZE_DEFAULT;
	}

	public void setMaxUndoStackSize(int size)
	{
		maxUndoStackSize = size;
	}
	
	/**
	 * Clears both stacks and marks the current state as saved.
	 */
	public void clear()
	{
		undoStack.removeAllElements();
		redoStack.removeAllElements();		
		markAsSaved();
	}
	
	public boolean canRedo()
	{
		if(redoStack.isEmpty())
			return false;
		
		ICommand currentCommand = (ICommand)redoStack.peek();
		return currentCommand.canRedo();
	}

	public boolean canUndo()
	{
		if(undoStack.isEmpty())
			return false;
		
		ICommand currentCommand = (ICommand)undoStack.peek();
		return currentCommand.canUndo();
	}

	public void execute(ICommand command)
	{
		try
		{
			command.execute();
			
			// A proxy is pushed as its delegate, so later undo and redo go to the delegate and
			// never to the proxy's own methods, which throw.
			if(command instanceof IProxyCommand)
			{
				command = ((IProxyCommand)command).getCommand(); // used delegate
				
				if(command == null)
					throw new IllegalStateException("ProxyCommand.getCommand() must return a not null command!");
			}
				
			undoStack.push(command);
			// Any new command discards the redo history.
			redoStack.removeAllElements(); // clear redo stack
			
			// The saved state was in the discarded redo history, so it can no longer be reached.
			if(savedPosition < 0)
				savedPosition = undoStack.size();
			savedPosition++;
			
			// Only the oldest entry is dropped, so lowering the maximum below the current size
			// takes several executes to shrink the stack. savedPosition is not adjusted when an
			// entry is dropped.
			if (undoStack.size() > maxUndoStackSize) 
				undoStack.removeElementAt(0);
				
			notifyListeners();
		} 
		catch (RuntimeException e) 
		{
			LOG.error("Command execution failed!", e);
			clear(); // clear the stacks since the state is corrupted
			throw e;
		}			
	}

	public void redo()
	{
		if (!canRedo())
			return;

		// The command is popped before it runs, so on failure it is lost along with the rest of
		// the cleared history.
		ICommand command = (ICommand)redoStack.pop();
		try 
		{
			command.redo();
			undoStack.push(command);
			savedPosition++;
			notifyListeners();
		} 
		catch (RuntimeException ex) 
		{
			LOG.error("Re-doing command failed!", ex);
			clear(); // clear the stacks since the state is corrupted
			throw ex;
		}			
	}

	public void undo()
	{
		if (!canUndo())
			return;

		ICommand command = (ICommand)undoStack.pop();
		try 
		{
			command.undo();
			redoStack.push(command);
			savedPosition--;
			notifyListeners();
		} 
		catch (RuntimeException ex) 
		{
			LOG.error("Un-doing command failed!", ex);
			clear(); // clear the stacks since the state is corrupted
			throw ex;
		}	
	}
	
	private void notifyListeners()
	{
		final ICommandStackListener[] listeners = (ICommandStackListener[])this.listeners.getListeners();
		// A failing listener is logged and skipped so the others still get notified.
		for(int i=0; i<listeners.length; ++i) 
		{
			ICommandStackListener l = listeners[i];
			try
			{
				l.changed(this);				
			}
			catch(Throwable e)
			{
				LOG.error("CommandStackListener notification failed!", e);
			}
		}								
	}
	
	public void addCommandStackListener(ICommandStackListener listener) 
	{
		listeners.addListener(listener);
	}

	public void removeCommandStackListener(ICommandStackListener listener) 
	{
		listeners.removeListener(listener);
	}

	public void markAsSaved() 
	{
		savedPosition = 0;
		notifyListeners();
	}

	public boolean hasChanged() 
	{
		if(savedPosition != 0)
			return true;
		
		return false;
	}		
}
