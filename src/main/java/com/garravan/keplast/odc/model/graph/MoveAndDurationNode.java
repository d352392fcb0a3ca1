package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IMoveAndDurationAction;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;

/**
 * MoveAndDurationNode has a single predecessor, a single successor and a
 * MoveAndDurationAction
 * 
 */
public class MoveAndDurationNode extends ProvideConditionNode {

    private IMoveAndDurationAction moveAndDuration;

    /**
     * The action must not be null; its aggregate is read before it is stored.
     */
    public MoveAndDurationNode(Graph g, int id, IMoveAndDurationAction action) {
        super(g, id, action.getAggregate());
        this.moveAndDuration = action;
    }

    /**
     * @return the corresponding MoveAndDurationAction
     */
    public IMoveAndDurationAction getMoveAndDurationAction() {
        return this.moveAndDuration;
    }

    /**
     * The same action serves as the condition provider for the node.
     */
    public IProvideConditionAction getConditionAction() {
        return this.moveAndDuration;
    }

    /**
     * @return the corresponding MoveAndDurationAction
     */
    public IAction getAction() {
        return getMoveAndDurationAction();
    }

    /**
     * Get the Aggregate this MoveAndDurationNode is associated with.
     * 
     * @return the Aggregate that is associated with this Node.
     */
    public Aggregate getAggregate() {
        // Read from the action each time, so it follows later changes to the action.
        return this.moveAndDuration.getAggregate();
    }

    public int getStartDelay() {
        return this.moveAndDuration.getStartDelay();
    }

    public int getDuration() {
        return this.moveAndDuration.getDuration();
    }

    /**
     * Read only exactly when the underlying action is.
     */
    public boolean isReadOnly() {
        return this.moveAndDuration.isReadOnly();
    }

    public boolean accept(INodeVisitor visitor) throws Exception {
        return visitor.visit(this);
    }
}
