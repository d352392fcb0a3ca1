/*
 * Walks an execution graph and, node by node, works out the screen coordinates of each aggregate's
 * trace. Every segment and action shape goes to an overridable hook whose base body does nothing.
 * A positions table keyed by aggregate holds one mutable Location per trace, so initialize must
 * run first; a visit for an aggregate with no entry draws nothing. Each visit starts at the stored
 * end point, draws the lead-in down to the node's top, draws the action, then writes the new end y
 * (and for most actions the end x and position) back for that aggregate's next node.
 */
package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.Alignment;
import com.garravan.keplast.odc.model.core.Direction;
import com.garravan.keplast.odc.model.core.ICombinedPlastAction;
import com.garravan.keplast.odc.model.core.IMoveAndDurationAction;
import com.garravan.keplast.odc.model.core.IMovementAction;
import com.garravan.keplast.odc.model.core.IShakeAction;
import com.garravan.keplast.odc.model.core.Position;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helper class to calculate the positions when an execution tree is
 * drawn.
 */

class PositionTracker extends NodeVisitor {

	/**
	 * Mutable end state of one trace: x and y are where the last drawn segment ended, and position
	 * is the logical position reached, in the units passed to Position.toValue.
	 */
	protected static class Location {
		int x;
		int y;
		int position;
	}

	protected LayoutManager manager;
	/**
	 * May be null, which makes both critical-path tests return false and so turns off all
	 * highlighting.
	 */
	private CriticalNodes criticalNodes;

	/**
	 * Maps Aggregate to Location; initialize fills it and the visits update the entries in place.
	 */
	private Hashtable positions;

	public PositionTracker(LayoutManager manager, CriticalNodes criticalNodes) {
		this.manager = manager;
		this.criticalNodes = criticalNodes;
		this.positions = new Hashtable();
	}

	protected LayoutManager getLayoutManager() {
		return manager;
	}

	protected boolean isOnCriticalPath(Node node) {
		if (criticalNodes != null && criticalNodes.isOnCriticalPath(node)) {
			return true;
		}
		return false;
	}

	protected boolean isOnPartialCriticalPath(Node node) {
		if (criticalNodes != null && criticalNodes.isOnPartialCriticalPath(node)) {
			return true;
		}
		return false;
	}

	/**
	 * Registers a start Location at time 0 for each aggregate that has an initial position, is
	 * enabled and, when skipCollapsedAggregates is set, is not collapsed. Aggregates that are not
	 * registered are skipped by every visit. Calling it again overwrites the entries for the same
	 * aggregates.
	 */
	public void initialize(Aggregate[] aggregates, boolean skipCollapsedAggregates) {
		for (int i = 0; i < aggregates.length; i++) {
			Aggregate aggregate = aggregates[i];
			// An initial position of -1 gives the aggregate no trace at all.
			if (aggregate.getInitialPosition() != -1
					&& aggregate.isEnabled() && (!skipCollapsedAggregates ||
					!aggregate.isCollapsed())) {

				// add new position
				Location location = new Location();
				location.y = manager.getCoordinateSystem().getYForTime( 0 );
				location.x = manager.getTraceLeft(aggregate);
				// The x is the trace's left edge plus the offset Position.toValue gives for the
				// position within the trace width in the aggregate's direction; every target x
				// below uses the same formula.
				location.x +=  Position.toValue( aggregate.getInitialPosition(), manager.getTraceWidth(aggregate),
						aggregate.getDirection());
				location.position = aggregate.getInitialPosition();
				this.positions.put(aggregate,location);
			}
		}
	}

	protected Location getLocation(Aggregate aggregate) {
		return (Location) positions.get(aggregate);
	}

	/**
	 * Track a movement action.
	 */
	public boolean visit(MovementNode node) throws Exception {
		IMovementAction ma = node.getMovementAction();
		Aggregate aggregate = node.getAggregate();

		// For an unregistered aggregate nothing is drawn and the tracked state is left unchanged.
		Location location = getLocation(aggregate);
		if (location == null) {
			return true;
		}

		int width = manager.getTraceWidth(aggregate);
		int left = manager.getTraceLeft(aggregate);
		Rectangle bounds = manager.getBounds(node);

		int position = location.position;
		int x = location.x;
		int y = location.y;
		int x1 = x;
		int y1 = bounds.y;
		int x2 = left + Position.toValue( ma.getPosition(), width, aggregate.getDirection());
		int y2 = bounds.y + bounds.height;
		// The move is valid when it goes the way its direction demands. With LEFT_TO_RIGHT,
		// current position 200 and target 500, 200 < 500 holds and the diagonal starts at the
		// current x. From position 600 the test fails and the move starts at the trace border
		// instead.
		boolean valid = isValid(
			ma.getDirection(), ma.getPosition(), position);
		boolean onCriticalPath = isOnCriticalPath(node);

		int startX;
		int startY;
		if (valid) {
			startX = x1;
			startY = y1;
		} else {
			startX = getTraceBorder(ma.getDirection(), aggregate);
			startY = y1;
		}

		// highlight the trace up to the latest critical start condition
		if (!onCriticalPath && isOnPartialCriticalPath(node)) {
			// Drawn before the lead-in lines, and only for nodes that are partly but not fully
			// critical.
			drawPartialCriticalTrace(node, startX, startY, left, width, aggregate.getDirection());
		}

		// With a start delay the vertical lead-in is split at the node top: the part above is a
		// plain trace segment, while the part below counts as over the action.
		if( node.getStartDelay() > 0 ) {
			int startDelayBottom = manager.getNodeTop( node );
			line(x, y, x, startDelayBottom, false, onCriticalPath);
			// The part below the top is also highlighted when the node is only partly critical.
			line(x, startDelayBottom, x, y1, true, onCriticalPath || isOnPartialCriticalPath(node));
		} else {
			line(x, y, x, y1, false, onCriticalPath);
		}

		if (valid) {
			movement(x1, y1, x2, y2, node, true);
			line(x1, y1, x2, y2, true, onCriticalPath );
		} else {
			// In the invalid case there is a horizontal jump at the node top from the current x to
			// the border, then the diagonal runs from the border to the target.
			line(x, y1, startX, y1, true, onCriticalPath );
			movement(startX, y1, x2, y2, node, false);
			line(startX, y1, x2, y2, true, onCriticalPath);
		}

		// The stored end point and position become the start of this aggregate's next node.
		location.x = x2;
		location.y = y2;
		location.position = ma.getPosition();
		return true;
	}

	/**
	 * Among the enabled start-condition sources on the full or partial critical path, picks the
	 * one whose box starts lowest (largest y), with the first one found winning ties. It then
	 * draws a highlighted line from (x, y) to that source's condition position at that y. Nothing
	 * is drawn when the graph returns no start conditions or none of them qualifies.
	 */
	private void drawPartialCriticalTrace(MovementNode node, int x, int y, int left, int width, Direction direction) {
		int criticalX = 0;
		int criticalPosition = 0;
		ProvideConditionNode criticalSource = null;
		int criticalY = 0;
		boolean pathFound = false;

		Vector startConditions = node.getGraph().getStartConditions(node);
		if (startConditions == null) {
			return;
		}

		for (int i = 0; i < startConditions.size(); i++) {
			Node sourcePath = (Node) startConditions.elementAt(i);
			if (sourcePath.getAggregate().isEnabled()) {
				if (isOnCriticalPath(sourcePath) || isOnPartialCriticalPath(sourcePath)) {
					StartCondition condition = sourcePath.getStartCondition();
					Rectangle bounds = getLayoutManager().getBounds(sourcePath);

					int pathPosition = condition.getPosition();
					ProvideConditionNode providerNode = condition.getNode();
					int pathY = bounds.y;

					// The first qualifying source seeds the choice, so a later one replaces it
					// only if it is strictly lower.
					if (!pathFound) {
						// initial y line placement
						criticalY = pathY;
						pathFound = true;
						criticalPosition = pathPosition;
						criticalSource = providerNode;
					}
					if (criticalY < pathY) {
						criticalY = pathY;
						criticalPosition = pathPosition;
						criticalSource = providerNode;
					}
				}
			}
		}

		if (pathFound) {
			// The condition position is passed through the layout manager's limit for the
			// providing node before it is turned into an x.
			criticalPosition = manager.limitToTracePosition(criticalSource, criticalPosition);
			criticalX = left + Position.toValue(criticalPosition, width, direction);
			line(x, y, criticalX, criticalY, true, true);
		}
	}

	/**
	 * Track a shake action.
	 */
	public boolean visit(ShakeNode node) throws Exception {
		IShakeAction sa = node.getShakeAction();
		Aggregate aggregate = node.getAggregate();

		Location location = getLocation(aggregate);
		if (location == null) {
			return true;
		}

		int width = manager.getTraceWidth(aggregate);
		int left = manager.getTraceLeft(aggregate);
		Rectangle bounds = manager.getBounds( node );
		int position = location.position;
		int x0 = location.x;
		int y0 = location.y;
		int x1 = x0;
		int y1 = bounds.y;
		int forwardX = x0;
		// This is the shake target x. forwardX stays at the current x, and the zigzag swings
		// between the two.
		int shakeX = left + Position.toValue(sa.getShakePosition(), width, aggregate.getDirection());
		int x2 = shakeX;
		int y2 = bounds.y + bounds.height;

		// x2 closes the shape on the side nearer the trace's alignment: the smaller of forwardX
		// and shakeX for LEFT alignment, otherwise the larger.
		if (aggregate.getInitialPositionAlignment() == Alignment.LEFT) {
			if (forwardX < shakeX) {
				x2 = forwardX;
			}
		} else {
			if (forwardX > shakeX) {
				x2 = forwardX;
			}
		}

		// Decides whether the zigzag starts at the current x or at the trace border.
		boolean valid = isValid(sa.getDirection(), position, sa.getShakePosition());
		boolean onCriticalPath = isOnCriticalPath(node);

		if( node.getStartDelay() > 0 ) {
			int startDelayBottom = manager.getNodeTop( node );
			line(x0, y0, x0, startDelayBottom, false, onCriticalPath);
			line(x0, startDelayBottom, x0, y1, true, onCriticalPath);
		} else {
			line(x0, y0, x1, y1, false, onCriticalPath);
		}

		if (!valid) {
			// start from the trace border
			x1 = getTraceBorder(sa.getDirection(), aggregate);
			line(x0, y1, x1, y1, false, onCriticalPath);
		} // if
		int x = x1;
		int y = y1;
		int deltaY = 0;
		int newY = 0;

		Polygon polygon = new Polygon();
		polygon.addPoint(x, y);
		// Each of the n cycles spans height/n of the node. With y1 = 100, height 40 and n = 2, the
		// peaks on shakeX land at y 110 and 130 and the returns on forwardX at 120 and 140, so the
		// last return ends at y2. With n = 0 the loop is skipped and only the closing points are
		// added.
		int n = sa.getCounter();
		for (int i = 1 ; i <= n ; i++) {
			// sa-Movement to shakeX
			deltaY = y1 + (i * bounds.height) / n;
			newY = (y + deltaY) / 2;
			line(x, y, shakeX, newY, true, onCriticalPath);
			x = shakeX;
			y = newY;
			polygon.addPoint(x, y);
			// sa-Movement back to forward x
			line(x, y, forwardX, deltaY, true, onCriticalPath);
			x = forwardX;
			y = deltaY;
			polygon.addPoint(x, y);
		} // for

		// The closing points down and up along x2 turn the zigzag into a polygon for the shake
		// hook.
		polygon.addPoint(x2, y2);
		polygon.addPoint(x2, y1);
		shake(polygon, node, valid);

		// Only y advances; x and position stay as they were before the shake, so the next node
		// starts from forwardX.
		location.y = y2;
		return true;
	}

	/**
	 * Track a MoveAndDuration action.
	 */
	public boolean visit(MoveAndDurationNode node) throws Exception {
		IMoveAndDurationAction md = node.getMoveAndDurationAction();
		Aggregate aggregate = node.getAggregate();
		Location location = getLocation(aggregate);
		if (location == null){
			return true;
		} // if

		int width = manager.getTraceWidth(aggregate);
		int left = manager.getTraceLeft(aggregate);
		Rectangle bounds = manager.getBounds(node);

		int position = location.position;
		int x1 = location.x;
		int y1 = location.y;
		int x2 = x1;
		int y2 = bounds.y;
		int x3 = left + Position.toValue(md.getPosition(),width,aggregate.getDirection());
		int y3 = bounds.y + bounds.height;
		boolean valid = isValid(md.getDirection(),md.getPosition(),position );
		boolean onCriticalPath = isOnCriticalPath(node);

		// The horizontal jump to the trace border is drawn at the node top before the lead-in
		// lines.
		if( !valid ) {
			x2 = getTraceBorder(md.getDirection(), aggregate);
			line( x1, y2, x2, y2, false, onCriticalPath);
		} // if

		// draw vertical trace line before any start delays and wait trace are drawn
		if( node.getStartDelay() > 0 ) {
			int startDelayBottom = manager.getNodeTop( node );
			line(x1, y1, x1, startDelayBottom, false, onCriticalPath);
			line(x1, startDelayBottom, x1, y2, true, onCriticalPath || isOnPartialCriticalPath(node));
		} else {
			line(x1, y1, x1, y2, false, onCriticalPath);
		} // else

		Polygon movePolygon = new Polygon();
		Polygon polygonB = new Polygon();

		int duration = md.getDuration();
		int movement = md.getDurationMove();
		int elapse = md.getDurationDuration();

		int y = y2;
		// y is where the move ends and the dwell begins, scaled from durations to the node height.
		// With height 100, duration 1000 and elapse 250, y = y2 + 100 - 25 = y2 + 75. Without an
		// elapse, a move time of 300 gives y2 + 30, and with neither set y stays at y2.
		if(elapse > 0) {
			y += (int) (bounds.height - Math.round((double)bounds.height / duration * elapse));
		} else if(movement > 0) {
			y += (int) Math.round((double)bounds.height / duration * movement);
		}

		// Clamping keeps the bend inside the node's box whatever the ratios give.
		if (y < y2) {
			y = y2;
		} else if (y > y3) {
			y = y3;
		}

		// Draws the diagonal to the target, then a vertical hold at the target down to the node
		// bottom.
		line(x2, y2, x3, y, true, onCriticalPath);
		line(x3, y, x3, y3, true, onCriticalPath);

		movePolygon.addPoint(x2, y2);
		movePolygon.addPoint(x3, y);
		movePolygon.addPoint(x2, y);

		int offset = 0;
		// The dwell rectangle runs from y to the bottom and spans from the start x to one pixel
		// past the target x.
		polygonB.addPoint(x3 + offset + 1, y);
		polygonB.addPoint(x3 + offset + 1, y3);
		polygonB.addPoint(x2 - offset, y3);
		polygonB.addPoint(x2 - offset, y);

		moveAndDuration(movePolygon, polygonB, node, valid);

		location.x = x3;
		location.y = y3;
		location.position = md.getPosition();
		return true;
	}

	/**
	 * Track a CombinedPlast action.
	 */
	public boolean visit(CombinedPlastNode node) throws Exception {
		ICombinedPlastAction cpa = node.getCombinedPlastAction();
		Aggregate aggregate = node.getAggregate();

		Location location = getLocation(aggregate);
		if (location == null) {
			return true;
		}

		int width = manager.getTraceWidth(aggregate);
		int left = manager.getTraceLeft(aggregate);
		Rectangle bounds = manager.getBounds(node);
		int position = location.position;
		int x1 = location.x;
		int y1 = location.y;
		int x2 = x1;
		int y2 = bounds.y;
		int x3 = left + Position.toValue(cpa.getPosition(), width, aggregate.getDirection());
		int y3 = bounds.y + bounds.height;
		boolean valid =
			isValid(cpa.getDirection(), cpa.getPosition(), position);
		boolean onCriticalPath = isOnCriticalPath(node);

		// Invalid: the action starts at the trace border instead of the current x.
		if (!valid) {
			x2 = getTraceBorder(cpa.getDirection(), aggregate);
		}

		if (!valid) {
			line(
				location.x, y2, x2, y2, false, onCriticalPath);
		}

		line(x1, location.y, x1, y2, false, onCriticalPath);

		// get durations
		int durationEntireBefore = cpa.getDuration();
		int durationBefore = cpa.getDurationBefore();
		int durationEntirePlast = cpa.getDurationPlast();
		int durationAfter = cpa.getDurationAfter();

		// delays
		int delayBefore = cpa.getDelayBefore();
		int delayPlast = cpa.getDelayPlast();
		int delayAfter = cpa.getDelayAfter();

		// calculate relative pixel values
		double durationFactor =  (double)bounds.height / durationEntireBefore;

		// Every time is scaled by node height over total duration and rounded: with height 100 and
		// total 1000, a delay of 50 becomes 5 and a move of 200 becomes 20.
		delayBefore = (int) Math.round(delayBefore * durationFactor);
		delayPlast = (int) Math.round(delayPlast * durationFactor);
		delayAfter = (int) Math.round(delayAfter * durationFactor);

		durationBefore = (int) Math.round(durationBefore * durationFactor);
		durationAfter = (int) Math.round(durationAfter * durationFactor);
		// The plast move takes the remainder, so all six parts add up exactly to the node height
		// despite rounding, e.g. 100 - 5 - 20 - 0 - 5 - 15 = 55.
		durationEntirePlast = (int) bounds.height - delayBefore - durationBefore - delayPlast - delayAfter - durationAfter;

		// draw vertical trace line before any start delays and wait trace are drawn
		if( node.getStartDelay() > 0 ) {
			int startDelayBottom = manager.getNodeTop( node );
			line(x1, y1, x1, startDelayBottom, false, onCriticalPath);
			line(x1, startDelayBottom, x1, y2, true, onCriticalPath || isOnPartialCriticalPath(node));
		} else {
			line(x1, y1, x1, y2, false, onCriticalPath);
		} // else

		// draw action
		Polygon polygonS1 = new Polygon();
		Polygon polygonS2 = new Polygon();
		Polygon polygonS3 = new Polygon();

		// first section - move to first position
		x1 = x2;
		// Each of the three sections draws a vertical delay, then a diagonal to its own position,
		// and adds a triangle for the hook; y1 runs down through them and ends at y3.
		y1 = y2;
		line(x1, y1, x1, y1 + delayBefore, true, onCriticalPath);
		y1 += delayBefore;

		int newPosition = Position.toValue(cpa.getPositionBefore(), width, aggregate.getDirection() );
		int targetX = left + newPosition;
		y2 = y1 + durationBefore;
		line(x1, y1, targetX, y2, true, onCriticalPath);
		polygonS1.addPoint(x1, y1);
		polygonS1.addPoint(targetX, y2);
		polygonS1.addPoint(targetX, y1);

		// second section - move to second position
		x1 = targetX;
		y1 += durationBefore;
		line(x1, y1, x1, y1 + delayPlast, true, onCriticalPath);
		y1 += delayPlast;

		newPosition = Position.toValue(cpa.getPositionPlast(), width, aggregate.getDirection() );
		targetX = left + newPosition;
		y2 = y1 + durationEntirePlast;
		line(x1, y1, targetX, y2, true, onCriticalPath);
		polygonS2.addPoint(x1, y1);
		polygonS2.addPoint(targetX, y2);
		polygonS2.addPoint(targetX, y1);

		// third section - move to third position
		x1 = targetX;
		y1 += durationEntirePlast;
		line(x1, y1, x1, y1 + delayAfter, true, onCriticalPath);
		y1 += delayAfter;

		newPosition = Position.toValue(cpa.getPositionAfter(), width, aggregate.getDirection() );
		targetX = left + newPosition;
		y2 = y1 + durationAfter;
		line(x1, y1, targetX, y2, true, onCriticalPath);
		polygonS3.addPoint(x1, y1);
		polygonS3.addPoint(targetX, y2);
		polygonS3.addPoint(targetX, y1);

		// connect third position with the end position
		x1 = targetX;
		y1 = y1 + durationAfter;
		// Since y1 has reached y3, this last line only bridges from the after position to the
		// action's end x.
		line(x1, y1, x3, y3, true, onCriticalPath);

		combinedPlast(polygonS1, polygonS2, polygonS3, node, valid);

		location.x = x3;
		location.y = y3;
		location.position = cpa.getPosition();
		return true;
	}

	// Helper methods
	private boolean isValid(Direction actionDirection, int actionPosition, int position) {
		// LEFT_TO_RIGHT needs position below actionPosition and RIGHT_TO_LEFT needs it above;
		// equal positions and any other direction give false.
		if ( actionDirection == Direction.LEFT_TO_RIGHT && position < actionPosition ||
			actionDirection == Direction.RIGHT_TO_LEFT && position > actionPosition ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the x of the border a move in the given direction starts from: position 0 for
	 * LEFT_TO_RIGHT, otherwise 999, mapped with the aggregate's own direction.
	 */
	private int getTraceBorder(Direction direction, Aggregate aggregate) {
		// position to move to from current position
		int left = getLayoutManager().getTraceLeft(aggregate);
		int width = getLayoutManager().getTraceWidth(aggregate);
		int drawPosition;
		if (direction == Direction.LEFT_TO_RIGHT) {
			drawPosition = 0;
		} else {
			drawPosition = 999;
		}
		return left + Position.toValue(drawPosition, width, aggregate.getDirection() );
	}

	/**
	 * Called whenever a line should be traced.
	 */
	protected void line(
		int x1, int y1, int x2, int y2, boolean overAction, boolean onCriticalPath) {
	}

	/**
	 * Shape hooks, called once per visited action of each kind; the base bodies do nothing, and
	 * valid tells whether the action started at the tracked x or at the trace border.
	 */
	protected void movement(
		int x1, int y1, int x2, int y2, MovementNode node, boolean valid) {
	}

	protected void moveAndDuration(Polygon movePolygon, Polygon durationPolygon,
			MoveAndDurationNode node, boolean valid) {
	}

	protected void shake(Polygon polygon, ShakeNode node, boolean valid) {
	}

	protected void combinedPlast(Polygon polygonS1, Polygon polygonS2,
			Polygon polygonS3, CombinedPlastNode node, boolean valid) {
	}

}
