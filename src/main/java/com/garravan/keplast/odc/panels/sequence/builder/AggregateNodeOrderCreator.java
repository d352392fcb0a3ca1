/*
 * Walks the graph and files each node under its aggregate in a caller-supplied map. For every node
 * whose action has target values, it also records the lowest and highest value per aggregate.
 * After the walk, setAggregateBreadth looks for aggregates whose provide-condition nodes point in
 * different directions. For those, it sets the aggregate's physical position limits from the
 * collected range. initialize and clear empty both the shared map and the range table, so the
 * caller's map is emptied too.
 */
package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.Direction;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.panels.sequence.AggregateNodeMap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects the nodes of the graph per aggregate and the range of their target values.
 */
public class AggregateNodeOrderCreator extends NodeVisitor {
    /**
     * The same instance that the caller passed in and that getNodeMap returns.
     */
    private AggregateNodeMap aggregateNodes;
    /**
     * Keys are aggregates and values are Range objects. Only aggregates with at least one valued
     * node get an entry.
     */
    private Hashtable tableRanges;

    public AggregateNodeOrderCreator(AggregateNodeMap aggregateNodes) {
        this.aggregateNodes = aggregateNodes;
        this.tableRanges = new Hashtable();
    }

    public void initialize() {
        clear();
    }

    public void clear() {
        aggregateNodes.clear();
        tableRanges.clear();
    }

    /**
     * Returns true for every node, and each visit passes this result on.
     */
    private boolean addNodeToMap(Node node) {
        Aggregate aggregate = node.getAggregate();
        aggregateNodes.put(aggregate, node);
        return true;
    }

    /**
     * Example: values 30, 10 and 50 for one aggregate give first {30,30}, then min 10, then max
     * 50. If getDoubleValue throws, the exception propagates before the range is touched.
     */
    private void updateRange(Node node, KVariable variable) throws VartypeException {
        double value = variable.getDoubleValue();

        // update range for aggreagte
        Object key = node.getAggregate();
        Range range = (Range)tableRanges.get(key);
        if (range == null) {
            range = new Range();
            range.min = value;
            range.max = value;
            tableRanges.put(key, range);

        } else {
            if (range.min > value) {
                range.min = value;
            }
            if (value > range.max) {
                range.max = value;
            }
        }
    }
    /**
     * for each aggregate, it is determined if there are any conditions with opposite directions:
     * if so, the minimum and maximum physical position are set from the collected range.
     * 
     * @return aggregate range
     */
    public Hashtable setAggregateBreadth() {
        // The map's elements are per-aggregate Vectors of nodes, in the order they were added.
        for (Enumeration aggregatesWithNodes = aggregateNodes.elements(); aggregatesWithNodes.hasMoreElements();) {
            Vector nodes = (Vector)aggregatesWithNodes.nextElement();
            // A single node cannot disagree with another one, so aggregates with fewer than two
            // nodes are skipped.
            if (nodes.size() < 2) {
                continue;
            }

            boolean oppositeDirectionFound = false;
            Direction direction = null;
            // search nodes for opposite direction
            for (int i = 0; i < nodes.size(); ++i) {
                Node node = (Node)nodes.elementAt(i);
                if (node instanceof ProvideConditionNode) {
                    Direction nODirection =
                            ((ProvideConditionNode)node).getConditionAction().getDirection();

                    if (direction == null) {
                        direction = nODirection;    // memorize first direction
                    } else {
                        if (!direction.equals(nODirection)) {
                            oppositeDirectionFound = true;
                            break; // for aggregate
                        }
                    }
                }
            }

            if (oppositeDirectionFound) {
                // All nodes in this Vector share one aggregate, so the first node is enough to
                // reach it.
                Node node = (Node)nodes.elementAt(0);
                Aggregate aggregate = node.getAggregate();

                Range range = (Range)tableRanges.get(aggregate);
                aggregate.setMinimumPhysicalPosition(range.min);
                aggregate.setMaximumPhysicalPosition(range.max);
            }
        }
        // The returned table covers every aggregate with values, not only those whose limits were
        // set above.
        return tableRanges;
    }

    public AggregateNodeMap getNodeMap() {
        return aggregateNodes;
    }

    public boolean visit(MovementNode node)

    throws Exception {
        updateRange(node, node.getMovementAction().getTargetValue());
        return addNodeToMap(node);
    }

    /**
     * Duration and event nodes carry no target value, so they are only filed in the map.
     */
    public boolean visit(DurationNode node)

    throws Exception {
        return addNodeToMap(node);
    }

    public boolean visit(EventNode node)

    throws Exception {
        return addNodeToMap(node);
    }

    public boolean visit(ShakeNode node)

    throws Exception {
        updateRange(node, node.getShakeAction().getShakeValue());
        return addNodeToMap(node);
    }

    public boolean visit(CombinedPlastNode node)

    throws Exception {
        // The target value and each present optional value of the combined action widen the same
        // aggregate range.
        updateRange(node, node.getCombinedPlastAction().getTargetValue());
        // Only the main target value is read without a null check. The before, after and plast
        // values are optional.
        if (node.getCombinedPlastAction().getTargetValueAfter() != null) {
            updateRange(node, node.getCombinedPlastAction().getTargetValueAfter());
        }
        if (node.getCombinedPlastAction().getTargetValueBefore() != null) {
            updateRange(node, node.getCombinedPlastAction().getTargetValueBefore());
        }
        if (node.getCombinedPlastAction().getTargetValuePlast() != null) {
            updateRange(node, node.getCombinedPlastAction().getTargetValuePlast());
        }
        return addNodeToMap(node);
    }

    public boolean visit(MoveAndDurationNode node)

    throws Exception {
        updateRange(node, node.getMoveAndDurationAction().getTargetValue());
        return addNodeToMap(node);
    }

    /**
     * Value range per aggregate.
     */
    public static class Range {
        public double min;
        public double max;
    }
};
