/*
 * Replaces a node's check position set, where null clears it. execute saves the previous set, redo
 * reapplies the new one without saving again, and undo puts back the saved set.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.Node;

public class SetCheckPositionCommand extends Command {
    private Node             node;
    private CheckPositionSet positions;
    
    private CheckPositionSet oldPositions;
        
    public SetCheckPositionCommand(Node node, CheckPositionSet positions) {
        this.node = node;
        this.positions = positions;
    }
    
    public void execute() {
        // The saved set is kept by reference, so it must not be edited later or undo restores the
        // edited contents.
        oldPositions = node.getCheckPositions();
        redo();
    }
    
    public void redo() {
        node.setCheckPositions(positions);
    }
    
    public void undo() {
        node.setCheckPositions(oldPositions);
    }
}
