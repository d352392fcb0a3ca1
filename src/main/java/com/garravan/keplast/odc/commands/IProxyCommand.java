package com.garravan.keplast.odc.commands;

/**
 * The stack stores the command returned by getCommand instead of the proxy; getCommand must not
 * return null after execute.
 */
public interface IProxyCommand extends ICommand
{
	/** 
	 * @return the command that this ProxyCommand refers to.
	 */
	ICommand getCommand();	
}
