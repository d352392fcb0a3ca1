package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;

/**
 * A HiddenNode is a Node that should be hidden in the UI, e.g by being
 * displayed in a collapsed form.
 */
public abstract class HiddenNode extends Node {

    /**
     * Creates a new HiddenNode.
     * 
     * @param graph
     *            the graph containing the new HiddenNode.
     * @param id
     *            the id for the HiddenNode.
     */
    public HiddenNode(Graph graph, int id) {
        super(graph, id);
    }

    /**
     * @return true
     */
    public boolean isHidden() {
        // Overrides the node default so UI code can collapse these nodes.
        return true;
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * Hidden nodes carry no action and no aggregate; subclasses override if needed.
     */
    public IAction getAction() {
        return null;
    }

    public Aggregate getAggregate() {
        return null;
    }
}
