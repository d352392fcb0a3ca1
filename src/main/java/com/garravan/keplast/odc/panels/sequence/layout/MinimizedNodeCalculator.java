package com.garravan.keplast.odc.panels.sequence.layout;

import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeIntervalMap;
import com.garravan.keplast.odc.model.interval.Interval;

import java.util.Vector;

/**
 * Calculates the visible nodes for the minimized layout-execution.
 * E.g. if the execution of a long node is minimized the inner nodes are not visible.
 */
class MinimizedNodeCalculator {

    private Node[] visibleNodes;
    private int longNodeThreshold;
    private int minimizedNodeHeight;
    private float heightPerSecond;

    private NodeIntervalMap map;
    private Interval[] minimizedIntervals;

    /**
     * Ctor.
     * @param visibleNodes The nodes that need to be visible.
     * @param longNodeThreshold Threshold of whether a node counts as long node or not.
     * @param minimizedNodeHeight Height of minimized node visualization.
     * @param heightPerSecond Height that represents one second.
     */
    public MinimizedNodeCalculator(Node[] visibleNodes, int longNodeThreshold, int
        minimizedNodeHeight, float heightPerSecond) {

        this.visibleNodes = visibleNodes;
        this.longNodeThreshold = longNodeThreshold;
        this.minimizedNodeHeight = minimizedNodeHeight;
        this.heightPerSecond = heightPerSecond;
    }

    /**
     * Does the calculation.
     */
    public void run() {
        // nodes that are longer than the threshold
        Node[] longNodes = getLongNodes();

        // get intervals for long nodes
        Interval[] longIntervals = getIntervalsForLongNodes(longNodes);

        // cut intervals of long nodes that are overlapped by other(!) visible nodes
        cutIntervals(longIntervals, longNodes);

        // get real minimizable nodes whose minimized intervals will not be too small
        map = getMinimizableNodes(longIntervals, longNodes);

        // get intervals for minimized nodes
        minimizedIntervals = getMinimizeIntervals(longIntervals, longNodes);

    }

    /**
     * Returns the minimizable nodes and their intervals.
     */
    public NodeIntervalMap getMap() {
        // Null until run() has been called.
        return map;
    }

    /**
     * Returns the intervals that should be minimized.
     */
    public Interval[] getMinimizedIntervals() {
        // Null until run() has been called; otherwise this may be empty but never null.
        return minimizedIntervals;
    }

    /**
     * Gets nodes that are longer than longNodeThreshold.
     * @return The nodes that are longer than longNodeThreshold.
     */
    private Node[] getLongNodes() {
        LongNodeExtractor extractor = new LongNodeExtractor();
        return extractor.get(visibleNodes, longNodeThreshold);
    }

    /**
     * Gets the intervals for the long nodes.
     * @param longNodes Long nodes.
     * @return The intervals.
     */
    private Interval[] getIntervalsForLongNodes(Node[] longNodes) {
        // Intervals are parallel to longNodes: index i of the result always belongs to
        // longNodes[i], and later steps rely on that pairing.
        Interval[] intervals = new Interval[longNodes.length];
        for (int i = 0; i < longNodes.length; i++) {
            Node node = longNodes[i];
            // The interval starts at the start time with delay, so the delay part before it is
            // never part of the minimizable range.
            intervals[i] = new Interval(node.getStartTimeWithDelay(), node.getStopTime());
        }
        return intervals;
    }

    /**
     * Cuts the time ranges of all OTHER(!) visible nodes out of the intervals of the long nodes.
     * @param longIntervals Intervals.
     * @param longNodes Long nodes belonging to the intervals.
     */
    private void cutIntervals(Interval[] longIntervals, Node[] longNodes) {
        // each interval
        for (int i = 0; i < longIntervals.length; i++) {
            // Interval.remove returns a result rather than altering the receiver, so the result
            // must be reassigned and stored back after the inner loop.
            Interval interval = longIntervals[i];
            Node node = longNodes[i];
            // check each node
            for (int j = 0; j < visibleNodes.length; j++) {
                Node inner = visibleNodes[j];
                // do not cut out interval of same node
                if (node != inner) {
                    // Other nodes are cut with their plain start time, not the delayed one, so
                    // their whole range stays visible.
                    interval = interval.remove(inner.getStartTime(), inner.getStopTime());
                }
            }
            // put back modified interval
            longIntervals[i] = interval;
        }
    }

    /**
     * Gets the nodes where the min height of minimized node is not too small
     * and maps the node to the minimized interval.
     * @param longIntervals List of all intervals for long nodes.
     * @param longNodes List of all long nodes.
     * @return Map of the minimizable nodes to their intervals.
     */
    private NodeIntervalMap getMinimizableNodes(Interval[] longIntervals, Node[] longNodes) {
        NodeIntervalMap map = new NodeIntervalMap();
        for (int i = 0; i < longIntervals.length; i++) {
            Interval interval = longIntervals[i];
            if (isMinimizable(interval)) {
                map.put(longNodes[i], interval);
            }
        }
        return map;
    }

    /**
     * Gets whether an interval can be minimized.
     * @param interval Interval to check.
     * @return Whether an interval can be minimized.
     */
    private boolean isMinimizable(Interval interval) {
        // Only the last sub-interval left after cutting decides; earlier gaps count for nothing,
        // even if they are larger.
        Interval last = interval.getLast();
        if (last.isEmpty()) {
            return false;
        }
        // Example: a last range of two seconds at heightPerSecond 30 gives a height of 60, which
        // is minimizable only if minimizedNodeHeight is below 60.
        int delta = last.getEnd() - last.getBegin();

        float heightOfNodeMinimized = heightPerSecond * DiscreteTime.toSeconds(delta);
        // Strictly greater: a height equal to minimizedNodeHeight is not minimizable, since the
        // collapsed node would save no space.
        if (heightOfNodeMinimized > minimizedNodeHeight) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the intervals for the minimized nodes.
     * @param longIntervals Long intervals (as list).
     * @param longNodes Long nodes.
     * @return Intervals of the minimized nodes that can be minimized.
     */
    private Interval[] getMinimizeIntervals(Interval[] longIntervals, Node[] longNodes) {
        Vector vIntervals = new Vector(longIntervals.length);
        for (int i = 0; i < longNodes.length; i++) {
            Node node = longNodes[i];
            Interval interval = longIntervals[i];
            // The map from getMinimizableNodes keeps every long node large enough, while this list
            // keeps only those also flagged as minimized.
            if (node.isMinimized() && isMinimizable(interval)) {
                // add only minimized nodes whose interval is large enough
                vIntervals.addElement(interval);
            }
        }
        Interval[] intervals = new Interval[vIntervals.size()];
        vIntervals.copyInto(intervals);
        return intervals;
    }

}
