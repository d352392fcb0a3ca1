/*
 * Defers building the removal until execute, then delegates to the factory's command, so the graph
 * is inspected as it stands at execute time.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.ProxyCommand;
import com.garravan.keplast.odc.model.graph.Node;

public class RemoveBlockCommand extends ProxyCommand {
    private Node begin;
    private Node end;

	public RemoveBlockCommand(Node begin, Node end) {
		this.begin = begin;
		this.end = end;
	}

	public void execute() {
		setCommand(RemoveBlockCommandFactory.createRemoveCommand(begin, end));
		super.execute();
	}
}
