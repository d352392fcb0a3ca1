/*
 * Sets a node's start condition, or clears it with null. execute records the previous condition,
 * redo reapplies the new one, and undo restores the recorded one.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.StartCondition;

public class SetStartConditionCommand extends Command {
    private Node            node;
    private StartCondition  condition;
    
    private StartCondition  oldCondition;
        
    public SetStartConditionCommand(Node node, StartCondition condition) {
        this.node = node;
        this.condition = condition;
    }

    public void execute() {
        // Recorded only here, so repeated redo and undo keep the value from before the first
        // execute.
        oldCondition = node.getStartCondition();
        redo();
    }
    
    public void redo() {
        node.setStartCondition(condition);
    }
    
    public void undo() {
        node.setStartCondition(oldCondition);
    }
}
