/*
 * Removes one node by building the matching command from RemoveNodeCommandFactory at execute time
 * and running it through the proxy.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.ProxyCommand;
import com.garravan.keplast.odc.model.graph.Node;

public class RemoveNodeCommand extends ProxyCommand {
    private Node node;

    public RemoveNodeCommand(Node node) {
        this.node = node;
    }
    
    public void execute() {
        setCommand(RemoveNodeCommandFactory.create(node));
        super.execute();
    }
}
