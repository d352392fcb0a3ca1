package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IMovementAction;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;

/**
 * MovementNode is a node that represents an agregate movement, has a single
 * predecessor, a single successor and a MovementAction.
 * 
 */
public class MovementNode extends ProvideConditionNode {

    private IMovementAction movement;

    /**
     * Creates a new MovementNode and links it with the given MovementAction.
     */
    public MovementNode(Graph g, int id, IMovementAction movement) {
        super(g, id, movement.getAggregate());
        this.movement = movement;
    }

    /**
     * @return the corresponding MovementAction
     */
    public IAction getAction() {
        return getMovementAction();
    }

    /**
     * @return the Aggregate affected by this MovemementNode
     */
    public Aggregate getAggregate() {
        return this.movement.getAggregate();
    }

    /**
     * @return the corresponding MovementAction
     */
    public IMovementAction getMovementAction() {
        return this.movement;
    }

    /**
     * The movement also acts as the condition provider.
     */
    public IProvideConditionAction getConditionAction() {
        return this.movement;
    }

    /**
     * Delay and duration come straight from the action, so no copy here can fall out of date.
     */
    public int getStartDelay() {
        return this.movement.getStartDelay();
    }

    public int getDuration() {
        return this.movement.getDuration();
    }

    /**
     * Read only exactly when the movement action is.
     */
    public boolean isReadOnly() {
        return this.movement.isReadOnly();
    }

    public boolean accept(INodeVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

}
