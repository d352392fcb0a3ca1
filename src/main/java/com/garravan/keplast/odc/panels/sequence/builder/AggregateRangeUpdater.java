/*
 * Runs as a later pass over the graph and turns the variable values of each action into integer
 * positions on the aggregate's scale. Every visit first stores these positions on the action. It
 * then asks the node's start condition and check positions to recompute themselves from the range.
 * MoveAndDurationNode passes the aggregate's minimum and maximum physical positions to
 * Position.toPosition directly; the other valued nodes use Aggregate.toPosition. Duration and
 * event nodes carry no value, so for them only the conditions are refreshed.
 */
package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.ICombinedPlastAction;
import com.garravan.keplast.odc.model.core.IMoveAndDurationAction;
import com.garravan.keplast.odc.model.core.IMovementAction;
import com.garravan.keplast.odc.model.core.IShakeAction;
import com.garravan.keplast.odc.model.core.Position;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;

/**
 * Updates the nodes for the aggregate range.
 * 
 * 	<p>The following steps are performed:
 * 
 * 	<ol>
 * 	<li>		<p> Conversion from variable target values (of Actions) to aggregate geometry
 * 			(positions)
 * 	<li>	The start condition and the check position(s) of each node are updated by the range.
 * 	</ol>
 * 
 */
public class AggregateRangeUpdater extends NodeVisitor {

    /**
     * The target value is converted to a position and stored on the action before the conditions
     * are refreshed.
     */
    public boolean visit(MovementNode node)

    throws Exception {
        // toPosition
        IMovementAction action = node.getMovementAction();
        Aggregate aggregate = node.getAggregate();
        double value = action.getTargetValue().getDoubleValue();
        int position = aggregate.toPosition(value);
        action.setPosition(position);

        updateStartCondition(node);
        updateCheckPositions(node);
        return true;
    }

    public boolean visit(DurationNode node)

    throws Exception {
        updateStartCondition(node);
        updateCheckPositions(node);
        return true;
    }

    public boolean visit(EventNode node)

    throws Exception {
        updateStartCondition(node);
        updateCheckPositions(node);
        return true;
    }

    /**
     * A shake stores its value as the shake position rather than as a plain position.
     */
    public boolean visit(ShakeNode node)

    throws Exception {
        // toPosition
        IShakeAction action = node.getShakeAction();
        Aggregate aggregate = node.getAggregate();
        double value = action.getShakeValue().getDoubleValue();
        int position = aggregate.toPosition(value);
        action.setShakePosition(position);

        updateStartCondition(node);
        updateCheckPositions(node);
        return true;
    }

    /**
     * All four positions are written on every visit. An optional value that is absent sets its
     * position to 0.
     */
    public boolean visit(CombinedPlastNode node)

    throws Exception {
        // toPosition
        ICombinedPlastAction action = node.getCombinedPlastAction();
        Aggregate aggregate = node.getAggregate();
        action.setPosition(positionFromVariable(aggregate, action.getTargetValue()));
        action.setPositionBefore(positionFromVariable(aggregate, action.getTargetValueBefore()));
        action.setPositionPlast(positionFromVariable(aggregate, action.getTargetValuePlast()));
        action.setPositionAfter(positionFromVariable(aggregate, action.getTargetValueAfter()));

        updateStartCondition(node);
        updateCheckPositions(node);
        return true;
    }

    /**
     * @param aggregate
     * @param variable
     * @return the position of the variable's value, 0 if there is no variable
     * @throws VartypeException
     */
    private static int positionFromVariable(Aggregate aggregate, KVariable variable) throws VartypeException {
        if (variable == null) {
            return 0;
        }
        return aggregate.toPosition(variable.getDoubleValue());
    }

    /**
     * The conversion uses the aggregate's current minimum and maximum physical positions, which
     * setAggregateBreadth may have changed.
     */
    public boolean visit(MoveAndDurationNode node)

    throws Exception {
        // toPosition
        IMoveAndDurationAction action = node.getMoveAndDurationAction();
        Aggregate aggregate = node.getAggregate();
        double value = action.getTargetValue().getDoubleValue();
        int position = Position.toPosition(value, aggregate.getMinimumPhysicalPosition(), aggregate
                .getMaximumPhysicalPosition());
        action.setPosition(position);

        updateStartCondition(node);
        updateCheckPositions(node);
        return true;
    }

    /**
     * Nodes without a start condition are skipped.
     */
    private void updateStartCondition(Node node) {
        if (node.getStartCondition() != null) {
            node.getStartCondition().updatePositionByRange();
        }
    }

    /**
     * Nodes without check positions are skipped.
     */
    private void updateCheckPositions(Node node) {
        if (node.getCheckPositions() != null) {
            node.getCheckPositions().updatePositionsByRange();
        }
    }

}
