package com.garravan.keplast.odc.panels.sequence.layout;

import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.MarkerEnd;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.model.io.properties.SequenceProperties;

import java.util.Vector;

/**
 * Traverses node graph and calculates start time of each
 * reachable node.
 */
class StartTimeCalculator implements INodeVisitor {

    /**
     * Manager for layout.
     */
    private LayoutManager manager;

    /**
     * Stop time of (all) processed sequences.
     */
    private int iSequenceStopTime = 0;

    /**
     * Ctor.
     *
     * @param manager Manager for layout.
     */
    public StartTimeCalculator(LayoutManager manager) {
        this.manager = manager;
        this.iSequenceStopTime = 0;
    }

    /**
     * (non-Javadoc)
     * @see INodeVisitor#visit(Sequence)
     */
    public boolean visit(Sequence node) {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    /**
     * (non-Javadoc)
     * @see INodeVisitor#visit(SequenceEnd)
     */
    public boolean visit(SequenceEnd node) {

        calculateStartTime(node);
        calcStopTimeSequenceEnd(node);
        return true;
    }

    /**
     * (non-Javadoc)
     * @see INodeVisitor#visit(BranchBegin)
     */
    public boolean visit(BranchBegin node) {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    /**
     * (non-Javadoc)
     * @see INodeVisitor#visit(BranchEnd)
     */
    public boolean visit(BranchEnd node) {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.garravan.keplast.odc.model.graph.INodeVisitor#
     *      visit(com.garravan.keplast.odc.model.graph.GroupBegin)
     */
    public boolean visit(GroupBegin node) throws Exception {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.garravan.keplast.odc.model.graph.INodeVisitor#
     *      visit(com.garravan.keplast.odc.model.graph.GroupEnd)
     */
    public boolean visit(GroupEnd node) throws Exception {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    public boolean visit(MarkerBegin node) {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    public boolean visit(MarkerEnd node) {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    public boolean visit(MovementNode node) {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    public boolean visit(DurationNode node) {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    public boolean visit(EventNode node) {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    public boolean visit(StartWaitStopNode node) {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    public boolean visit(ShakeNode node) throws Exception {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    public boolean visit(MoveAndDurationNode node) throws Exception {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    public boolean visit(CombinedPlastNode node) throws Exception {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    public boolean visit(VoidNode node) throws Exception {
        calculateStartTime(node);
        calcStopTime(node);
        return true;
    }

    /**
     * Calculates and sets the start time of a node.
     * @param node The node.
     */
    private void calculateStartTime(Node node) {
        // Predecessors must already have their times set, so the graph has to be visited in
        // dependency order.
        int startTime = getStopTime(node.getPredecessors());

        StartCondition startCondition = node.getStartCondition();
        if (hasEnabledStartCondition(startCondition)) {
            int conditionTime = 0;
            if (startCondition.isReferenceUsed()) {
                // reference delay relative to the stop time of the predecessors
                conditionTime = startTime +
                    startCondition.getNode().getConditionAction().getDelayConditionReference();
            } else {
                conditionTime = getStartTimeConditionNode(startCondition.getNode(),
                    startCondition.getPosition());
            }
            // wait for condition node
            startTime = Math.max(startTime, conditionTime);
        }

        node.setStartTime(startTime);
    }

    /**
     * Gets the max stop (end) time of the given vector
     * with nodes.
     * @param colPredecessors Predecessor nodes.
     * @return Max stop (end) time of the predecessors.
     */
    private int getStopTime(Vector colPredecessors) {
        // With no predecessors the start time is 0.
        int nStopTime = 0;
        // last time is node with max end time
        for (int i = 0, n = colPredecessors.size();
             i < n; ++i) {
            Node node = (Node)colPredecessors.elementAt(i);
            nStopTime = Math.max(nStopTime, node.getStopTime(false));
        }
        return nStopTime;
    }

    /**
     * Returns whether there is a start condition whose condition node
     * belongs to an enabled aggregate.
     *
     * @param startCondition Start condition, may be null.
     * @return Whether the start condition is enabled.
     */
    private boolean hasEnabledStartCondition(StartCondition startCondition) {
        // A condition whose node belongs to a disabled aggregate is ignored entirely.
        boolean hasEnabledAggregate =
            startCondition != null && startCondition.getNode().getAggregate().isEnabled();
        return hasEnabledAggregate;
    }

    /**
     * Returns the start time with delay of the condition node plus the part
     * of its duration given by the ratio of the chosen position.
     *
     * @param pnode Condition node.
     * @param iPosition Chosen position.
     * @return Start time.
     */
    private int getStartTimeConditionNode(ProvideConditionNode pnode, int iPosition) {
        float ratio = this.manager.getRatioForPosition(pnode, iPosition);
        int startTime = pnode.getStartTimeWithDelay();
        int duration = pnode.getDuration();

        // for move and duration nodes only the movement or the duration part counts
        if (pnode instanceof MoveAndDurationNode) {
            int durationCond = duration;
            int durationMove = ((MoveAndDurationNode)pnode).getMoveAndDurationAction().getDurationMove();
            int durationDuration = ((MoveAndDurationNode)pnode).getMoveAndDurationAction().getDurationDuration();
            // A non-negative move time wins; otherwise the condition counts up to the start of the
            // duration part. Example: duration 10 with durationDuration 4 gives 6.
            if (durationMove >= 0) {
                durationCond = durationMove;
            } else if (durationDuration >= 0) {
                durationCond = duration - durationDuration;
            }
            // limit to the duration of the node
            if (durationCond > duration) {
                durationCond = duration;
            } else if (durationCond < 0) {
                durationCond = 0;
            }
            duration = durationCond;
        }

        // Example: start 100, duration 40, ratio 0.5 gives 120; the cast truncates toward zero.
        return startTime + (int)(duration * ratio);
    }

    /**
     * Sets the maximum stop time of the sequence.
     *
     * @param node Processed node.
     */
    private void calcStopTime(Node node) {
        int stopTime = node.getStopTime(true);
        // Tracks the latest stop time over all nodes visited so far, so the sequence end must be
        // visited last to see them all.
        if (stopTime > iSequenceStopTime) {
            iSequenceStopTime = stopTime;
        }
    }

    /**
     * Applies the stop time of the sequence to the sequence end node.
     * This is the maximum stop time of all processed nodes
     * plus the cycle delay time of the sequence.
     *
     * @param endNode Sequence end node.
     */
    private void calcStopTimeSequenceEnd(SequenceEnd endNode) {
        // reset the duration before the stop time of the end node is read
        endNode.setDuration(0);

        // Gap between the end node's own stop and the latest node stop, never negative.
        int nSequenceCycleTime = Math.max(0, iSequenceStopTime - endNode.getStopTime());
        SequenceProperties oProperties = endNode.getSequence().getSequenceProperties();
        int nSequenceCycleDelayTime = 0;
        // Missing properties mean no cycle delay.
        if(oProperties != null) {
            nSequenceCycleDelayTime = oProperties.getCycleDelayTime();
        }
        int nStopTime = nSequenceCycleTime + nSequenceCycleDelayTime;

        // adds the stop time at the end
        endNode.setDuration(nStopTime);

        writeSequenceDurationToController(endNode);
    }

    private void writeSequenceDurationToController(SequenceEnd seqEnd) {
        // The calculated cycle time is only written to the controller on the local station.
        if(!HmiSystemService.getService().isLocalStation()) {
            return;
        }

        try {
            KVariable varCycFlag2 = IOSupport.getVariable(
                "system.sv_dCalculatedCycleTime", false);
            float fDuration = DiscreteTime.toSeconds(seqEnd.getStopTime());
            Object oValue = varCycFlag2.convertDisplayedValueToPlcValue(new Double(fDuration));
            varCycFlag2.setValue(oValue);
            IOSupport.getService().writeValue(varCycFlag2, oValue, false);
        } catch (Exception ex) {
        }
    }

}
