/*
 * Sets a property value and invalidates the node so it reflects the change. undo restores the
 * value read at execute.
 */
package com.garravan.keplast.odc.panels.commands;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.IGraphPanel;

public class SetPropertyCommand extends Command {
    private final IProperty property;
    private final Node      node;

    private Object          value;
    private Object          oldValue;

    public SetPropertyCommand(IGraphPanel panel, Node node, IProperty property, Object value) {
        this.node = node;
        this.property = property;
        this.value = value;
    }

    public void execute() {
        // Read before setValue so undo gets the value the property held before this command.
        oldValue = property.getValue();
        property.setValue(value);
        node.invalidate();
    }

    public void undo() {
        // Storing the current value means a later execute reapplies the value the property held
        // just before undo.
        value = property.getValue();
        property.setValue(oldValue);
        node.invalidate();
    }
}
