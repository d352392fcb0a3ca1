package com.garravan.keplast.odc.panels.sequence.layout;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;

import java.util.Hashtable;

/**
 * Calculates the trace start position of nodes of an aggregate.
 * At which position the trace begins for a node.
 */
class NodeTraceStartPositionCalculator extends NodeVisitor {

    /**
     * A changeable holder, so an aggregate's position can be updated in place without putting it
     * back into the table.
     */
    private static class Location {
        int position;
        Location(int position) {
            this.position = position;
        }
    }

    // stores the trace start position for each node
    private Hashtable nodeTraceStartPositions;
    // stores the current position of each aggregate as location
    private Hashtable currentPositions;

    /**
     * Ctor.
     *
     * @param nodeTraceStartPositions Result of calculation.
     */
    public NodeTraceStartPositionCalculator(Hashtable nodeTraceStartPositions) {
        this.nodeTraceStartPositions = nodeTraceStartPositions;
        this.currentPositions = new Hashtable();
    }

    /**
     * Initializes with aggregates and their initial start position.
     * @param aggregates Aggregates whose positions are tracked.
     */
    public void initialize(Aggregate[] aggregates) {
        // Must run before any visit; a node whose aggregate was not set up here gives a null
        // location and a NullPointerException.
        for (int i = 0; i < aggregates.length; i++) {
            Aggregate a = aggregates[i];
            Location start = new Location(a.getInitialPosition());
            currentPositions.put(a, start);
        }
    }

    /**
     * Gets the location for the given aggregate.
     *
     * @param aggregate Aggregate.
     * @return Location.
     */
    private Location getLocation(Aggregate aggregate) {
        return (Location) this.currentPositions.get(aggregate);
    }

    private void setPosition(Node node, int position) {
        this.nodeTraceStartPositions.put(node, new Integer(position));
    }

    /**
     * The node's trace starts at the aggregate's position before the move; only afterwards does
     * the aggregate take the new position, so later nodes start there.
     */
    private void updatePosition(Node node, int newPosition) {
        // set start position of current from old value
        Location location = getLocation(node.getAggregate());
        setPosition(node, location.position);

        // update
        location.position = newPosition;
    }

    /**
     * Nodes that do not move record the current position and leave it unchanged.
     */
    private void setToCurrentPosition(Node node) {
        Aggregate aggregate = node.getAggregate();

        // set start position of current from old value
        setPosition(node, getLocation(aggregate).position);
    }

    @Override
    public boolean visit(DurationNode node) throws Exception {
        this.setToCurrentPosition(node);
        return true;
    }

    @Override
    public boolean visit(EventNode node) throws Exception {
        this.setToCurrentPosition(node);
        return true;
    }

    @Override
    public boolean visit(MovementNode node) throws Exception {
        // Only movement nodes change an aggregate's position; visit order therefore has to follow
        // time order for the positions to be right.
        this.updatePosition(node, node.getMovementAction().getPosition());
        return true;
    }

    @Override
    public boolean visit(ShakeNode node) throws Exception {
        this.setToCurrentPosition(node);
        return true;
    }

    @Override
    public boolean visit(MoveAndDurationNode node) throws Exception {
        this.setToCurrentPosition(node);
        return true;
    }

    @Override
    public boolean visit(CombinedPlastNode node) throws Exception {
        this.setToCurrentPosition(node);
        return true;
    }

	@Override
	public boolean visit(StartWaitStopNode node) throws Exception {
		this.setToCurrentPosition(node);
		return true;
	}

}
