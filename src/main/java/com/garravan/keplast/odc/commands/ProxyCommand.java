package com.garravan.keplast.odc.commands;

/**
 * Abstract implementation of the proxy-pattern command.
 * In the execute() method the delegate must be set using setCommand(). CommandStack will call
 * getCommand() and push the returned command instead of this proxy.
 * <p>
 *   The own undo() and redo() methods of this proxy must not be used!
 * </p>
 */
public abstract class ProxyCommand extends Command implements IProxyCommand
{
	/**
	 * Set the new delegate command. This method is to be invoked by the concrete ProxyCommand 
	 * implementaion during the execute() phase.
	 * @param command - used as delegate in all method calls of this proxy-command. 
	 */
	protected void setCommand(ICommand command)
	{
		this.command = command;
	}

	/**
	 * @return the command that this ProxyCommand refers to.
	 */
	public ICommand getCommand()
	{
		return command;
	}
	
	/**
	 * @see com.garravan.keplast.odc.commands.ICommand#execute()
	 */
	public void execute()
	{
		if(command == null)
			throw new IllegalStateException("Child class did not set command!");
		
		command.execute();
	}

	/**
	 * Unreachable in normal use because the stack holds the delegate, not the proxy.
	 */
	public void redo()
	{
		throw new IllegalStateException("Method should not be called");
	}
	
	public void undo()
	{
		throw new IllegalStateException("Method should not be called");
	}
	
	private ICommand command;
}
