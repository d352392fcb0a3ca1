package com.garravan.keplast.odc.panels.sequence.layout;

import com.garravan.keplast.odc.ODCEditorConfiguration;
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
import com.garravan.keplast.odc.model.graph.VisibleNode;
import com.garravan.keplast.odc.panels.sequence.ICoordinateSystem;

import java.awt.Rectangle;

/**
 * Calculates node layout (top and bounds) and stores it in the layout manager.
 */
class NodeLayoutCalculator extends NodeVisitor {

    private LayoutManager manager;
    private ICoordinateSystem coordinateSystem;

    /**
     * Ctor.
     * @param manager Manager for layout.
     * @param coordinateSystem Coordinate system to use.
     */
    public NodeLayoutCalculator(LayoutManager manager, ICoordinateSystem coordinateSystem) {
        this.manager = manager;
        this.coordinateSystem = coordinateSystem;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.garravan.keplast.odc.model.graph.NodeVisitor#
     *      visit(com.garravan.keplast.odc.model.graph.MovementNode)
     */
    public boolean visit(MovementNode n) {
        // The top set below uses the start time without delay, while the bounds start at the start
        // time with delay, so the top can lie above the drawn box.
        Rectangle r = calculateNodeBounds(n);

        // set top
        manager.setNodeTop(n, getYForTime(n.getStartTime()));

        // set bounds of node
        manager.setNodeBounds(n, r);
        return true;
    }

    public boolean visit(DurationNode n) {
        Rectangle r = calculateNodeBounds(n);

        // set top
        manager.setNodeTop(n, getYForTime(n.getStartTime()));

        // set bounds of node
        manager.setNodeBounds(n, center(r, 0.75f));
        return true;
    }

    public boolean visit(StartWaitStopNode n) {
        Rectangle r = calculateNodeBounds(n);

        // set top
        manager.setNodeTop(n, getYForTime(n.getStartTime()));

        // set bounds of node
        manager.setNodeBounds(n, center(r, 0.75f));
        return true;
    }

    public boolean visit(EventNode n) {
        Rectangle r = calculateNodeBounds(n);

        // set top
        manager.setNodeTop(n, getYForTime(n.getStartTime()));

        // set bounds of node
        manager.setNodeBounds(n, r);
        return true;
    }

    public boolean visit(ShakeNode n) throws Exception {
        Rectangle r = calculateNodeBounds(n);

        // set top
        manager.setNodeTop(n, getYForTime(n.getStartTime()));

        // set bounds of node
        manager.setNodeBounds(n, r);
        return true;
    }

    public boolean visit(MoveAndDurationNode n) throws Exception {
        Rectangle r = calculateNodeBounds(n);

        // set top
        manager.setNodeTop(n, getYForTime(n.getStartTime()));

        // set bounds of node
        manager.setNodeBounds(n, r);
        return true;
    }

    public boolean visit(CombinedPlastNode n) throws Exception {
        Rectangle r = calculateNodeBounds(n);

        // set top
        manager.setNodeTop(n, getYForTime(n.getStartTime()));

        // set bounds of node
        manager.setNodeBounds(n, r);
        return true;
    }

    /**
     * Calculates the bounds of a node, starting at its start time with delay.
     *
     * @param n Node to process.
     * @return The bounds of the node.
     */
    private Rectangle calculateNodeBounds(Node n) {
        Aggregate a = n.getAggregate();

        // set width
        Rectangle laBounds = manager.getBounds(a);
        // Every node's aggregate must have bounds in the manager; otherwise layout fails loudly
        // instead of drawing at a default place.
        if (laBounds == null) {
            throw new IllegalArgumentException("Aggregate '" + a.getName() +
                                               "' has to be specified in aggregate array!");
        }

        int left = laBounds.x;
        int top = getYForTime(n.getStartTimeWithDelay()) ;
        int width = laBounds.width;
        // The height follows the y difference between start with delay and stop time, so a
        // zero-length node maps to zero height.
        int height = getYForTime(n.getStopTime()) - top;

        // nodes with duration of 0 are also visible
        if (height < 1 && n instanceof VisibleNode) {
            height = 1;
        }

        // set fixed height for event node
        if (n instanceof EventNode) {
            // Events always get a fixed height no matter how long they last; this overrides the
            // minimum above.
            height = ODCEditorConfiguration.EVENT_HEIGHT;
        }

        return new Rectangle(left, top, width, height);
    }

    /**
     * Centers the width of the given rectangle. Returns a new rectangle.
     *
     * @param r Rectangle to center.
     * @param percentage Fraction of the width that is kept.
     * @return Result.
     */
    public Rectangle center(Rectangle r, float percentage) {
        Rectangle result = new Rectangle(r);

        // set new left
        result.x = r.x + (int)(r.width * ((1 - percentage) / 2f));

        // set new width
        result.width = (int)(r.width * percentage);

        return result;
    }

    /**
     * Gets the y position for the given discrete time.
     *
     * @param time Discrete time.
     * @return The y position for the given discrete time.
     */
    private int getYForTime(int time) {
        return this.coordinateSystem.getYForTime(time);
    }

}
