/*
 * Walks the sequence graph and collects the nodes whose placement breaks a timing rule, recording
 * each such node and its aggregate once. The movement, shake, moveAndDuration and combinedPlast
 * callbacks and the visit methods each run a check on one node. A node passes when its aggregate
 * is disabled, or when every check position on an enabled target lies inside that target's trace
 * and is reached only after the node stops, and its start condition lies inside its target's
 * trace. Node kinds that arrive flagged invalid and need a backward movement are marked by their
 * own rules. Duration visits also gather per-aggregate data that markAggregatesWithErrors checks
 * afterwards, so it must run after the traversal.
 */
package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.Direction;
import com.garravan.keplast.odc.model.core.IDurationAction;
import com.garravan.keplast.odc.model.core.IMovementAction;
import com.garravan.keplast.odc.model.core.IShakeAction;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.CheckPositionSetEnumeration;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeForActionVisitor;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.odc.utils.Set;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class MarkerCreator extends PositionTracker {
    private KvPanel panel;
    /**
     * Aggregates that own at least one marked node; containsErrors reports whether this set is
     * non-empty.
     */
    private Set errorAggregates;
    /**
     * Marked nodes, checked by addMarker so that a node reached twice is recorded only once.
     */
    private Set errorNodes;
    /**
     * Maps each aggregate to the DurationData gathered from its visited duration nodes.
     */
    private Hashtable durationDataPerAggregate;

    /**
     * firstNode is the first duration node visited for the aggregate, direction is the direction
     * of the most recently visited one, and the flag turns true once any visited duration action
     * is safety relevant.
     */
    protected static class DurationData {
	boolean containsSafetyRelevantDurationActions;
	DurationNode firstNode;
	Direction direction;
    };

    public MarkerCreator(LayoutManager manager, CriticalNodes criticalNodes, KvPanel panel) {
	super(manager, criticalNodes);
	this.panel = panel;
	errorAggregates = new Set();
	errorNodes = new Set();
	durationDataPerAggregate = new Hashtable();
    }

    public boolean containsErrors() {
	return !errorAggregates.isEmpty();
    }

    public void markAggregatesWithErrors(PartContainer aggregatePanel) {
	validateFirstDurationInTracks();
    }

    private void validateFirstDurationInTracks() {
	Enumeration it = durationDataPerAggregate.elements();
	while (it.hasMoreElements()) {
	    DurationData data = (DurationData) it.nextElement();
	    // Marks the first duration node when the aggregate has a safety-relevant duration action
	    // and the last visited direction equals the first node's direction; an aggregate with a
	    // single safety-relevant duration node always meets this, since first and last are the
	    // same node.
	    if (data.containsSafetyRelevantDurationActions
			    && data.firstNode.getDurationAction().getDirection() == data.direction) {
		addMarker(data.firstNode, getLayoutManager().getBounds(data.firstNode));
	    }
	}
    }

    protected void movement(int fromX, int fromY, int toX, int toY, MovementNode node, boolean valid) {
        // The span starts at the smaller x whichever way the movement runs, e.g. fromX 40 and toX
        // 10 give left 10 and width 30.
        int left = Math.min(fromX, toX);
        int width = Math.abs(toX-fromX);

	// A valid movement, or one needing no backward movement, gets the ordinary check with its box
	// narrowed to the movement's span; otherwise it is marked over the rectangle between its two
	// end points with no further check.
	if (valid || !node.getMovementAction().isBackwardMovementRequired()) {
	    validate(node, left, width);
	    return;
	}

	Rectangle bounds = new Rectangle(left, fromY, width, toY - fromY);
	addMarker(node, bounds);
    }

    protected void shake(Polygon polygon, ShakeNode node, boolean valid) {
        boolean bBackwardFound;
	boolean bIgnoreMove;
	IShakeAction shakeAction = node.getShakeAction();   
        // As for the other kinds, only an invalid shake that requires a backward movement is marked
        // beyond the normal check, here unless its aggregate has a backward movement in the layout.
        if (!valid && shakeAction.isBackwardMovementRequired()) {
            // The ordinary check still runs and may mark the node by itself; the search below only
            // decides the extra mark.
            validate(node);
            bBackwardFound = false;
	    // Looks for another movement action of the same aggregate that runs RIGHT_TO_LEFT and has
	    // a node in the current layout; the shake action itself is skipped.
	    Vector actions = node.getAggregate().getActions();
	    for (int i = 0; i < actions.size(); i++) {
	        Object velem = actions.elementAt(i);
		bIgnoreMove = velem.equals(shakeAction);
	        if (bIgnoreMove == false && (velem instanceof IMovementAction)) { 
	            IMovementAction movAction = (IMovementAction) velem;
		    if (movAction.getDirection().equals(Direction.RIGHT_TO_LEFT)) {
                        // A layout node that accepts this visitor counts as the action being
                        // placed, and the first hit ends the scan.
                        INodeVisitor visitor = new NodeForActionVisitor(movAction);				
                        Node[] nodes = manager.getNodes();
                        if (nodes != null) {	        	
	                    // An exception thrown by any node's accept ends the scan for this action
	                    // without a hit.
	                    try {
                                for (int j = 0; j < nodes.length; j++) {	                    	
	                       	    if (nodes[j].accept(visitor)) {
		                        bBackwardFound = true;
		                        break;
	                            }
                                }
		            } catch (Exception e) {}
	                }
		    }
	        }
	    }
            if (bBackwardFound) {
                return;
            }
        } else {
            validate(node);
            return;
        }
	// Reached when no backward movement was found.
	addMarker(node, getLayoutManager().getBounds(node));
    }

    protected void moveAndDuration(Polygon polygonMove, Polygon polygonDuration, MoveAndDurationNode node, boolean valid) {
	// Unlike movement and shake, an invalid node that needs a backward movement is marked
	// directly, and the ordinary check is skipped.
	if (!valid && node.getMoveAndDurationAction().isBackwardMovementRequired()) {
	    addMarker(node, getLayoutManager().getBounds(node));
	    return;
	}

	validate(node);
    }

    protected void combinedPlast(Polygon polygonBefore, Polygon polygonPlast, Polygon polygonAfter, CombinedPlastNode node, boolean valid) {
	if (!valid && node.getCombinedPlastAction().isBackwardMovementRequired()) {
	    addMarker(node, getLayoutManager().getBounds(node));
	    return;
	}

	validate(node);
    }

    /**
     * Only the node and its aggregate are recorded; a node already in errorNodes returns early, so
     * repeated checks add nothing.
     */
    private void addMarker(Node node, Rectangle bounds) {
	if (errorNodes.contains(node)) {
	    return;
	}

	errorNodes.add(node);

	Aggregate aggregate = node.getAggregate();
	if (!errorAggregates.contains(aggregate)) {
	    errorAggregates.add(aggregate);
	}
    }


    public boolean visit(DurationNode node) throws Exception {
	IDurationAction action = node.getDurationAction();
	// The first duration node visited for an aggregate creates its entry and stays its firstNode;
	// later visits only update the direction and the safety flag, so direction ends as the last
	// visited node's.
	DurationData data = (DurationData) durationDataPerAggregate.get(action.getAggregate());
	if (data == null) {
	    data = new DurationData();
	    durationDataPerAggregate.put(action.getAggregate(), data);
	    data.firstNode = node;
	}

	data.direction = action.getDirection();
	// The flag is sticky: once one action sets it, it stays true for the aggregate.
	if (action.isSafetyRelevant()) {
	    data.containsSafetyRelevantDurationActions = true;
	}

	validate(node);
	return true;
    }

    public boolean visit(EventNode node) throws Exception {
	validate(node);
	return true;
    }

    public boolean visit(StartWaitStopNode node) throws Exception {
	validate(node);
	return true;
    }

    private void validate(Node node) {
	if (isValid(node)) {
	    return;
	}

	addMarker(node, manager.getBounds(node));
    }

    /**
     * Keeps the node's layout y and height but replaces x and width with the movement span passed
     * in.
     */
    private void validate(Node node, int left, int width) {
	if (isValid(node)) {
	    return;
	}

	// Copies the layout rectangle, so the manager's own bounds stay unchanged.
	Rectangle bounds = new Rectangle(manager.getBounds(node));
	bounds.x = left;
	bounds.width = width;

	addMarker(node, bounds);
    }

    private boolean isValid(Node node) {
	// Nodes of a disabled aggregate are never marked.
	if (!node.getAggregate().isEnabled()) {
	    return true;
	}

	// both the check positions and the start condition decide validity
	return hasValidCheckPositions(node) && hasValidStartCondition(node);
    }

    private boolean hasValidCheckPositions(Node node) {
	CheckPositionSet checkPositions = node.getCheckPositions();
	// With no check positions there is nothing to violate.
	if ((checkPositions == null) || (checkPositions.size() == 0)) {
	    return true;
	}

	// Every position is examined, and a single failure makes the node invalid.
	boolean anyInvalid = false;
	CheckPositionSetEnumeration en = checkPositions.elements();
	while (en.hasMoreElements()) {
	    CheckPosition checkposition = en.nextCheckPosition();

	    ProvideConditionNode conditionTarget = checkposition.getNode();
	    // Positions on a disabled target are ignored.
	    if (!conditionTarget.getAggregate().isEnabled()) {
		continue;
	    }

	    int position = checkposition.getPosition();
	    int limitedPosition = manager.limitToTracePosition(conditionTarget, position);
	    // A position that limitToTracePosition changes lies outside the target's trace and fails.
	    if (position != limitedPosition) {
		anyInvalid = true;
		continue;
	    }

	    float ratio = manager.getRatioForPosition(conditionTarget, position);
	    int duration = conditionTarget.getDuration();
	    // Converts the position to a time on the target, e.g. start with delay 100, duration 200
	    // and ratio 0.5 give 200; the node then fails at a stop time of 200 or later, so it must
	    // stop strictly before that position is reached.
	    int time = conditionTarget.getStartTimeWithDelay() + (int)(ratio * duration);
	    if (node.getStopTime() >= time) {
		anyInvalid = true;
	    }
	}
	return !anyInvalid;
    }

    private boolean hasValidStartCondition(Node node) {
	StartCondition condition = node.getStartCondition();
	// A missing start condition, or one on a disabled target, passes.
	if (condition == null) {
	    return true;
	}

	ProvideConditionNode target = condition.getNode();
	if (!target.getAggregate().isEnabled()) {
	    return true;
	}

	// Only the trace range is tested here, not the timing.
	int position = condition.getPosition();
	int limitedPosition = manager.limitToTracePosition(target, position);
	if (position == limitedPosition) {
	    return true;
	}

	return false;
    }
}
