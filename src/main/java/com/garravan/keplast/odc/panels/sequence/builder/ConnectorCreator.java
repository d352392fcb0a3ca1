/*
 * Draws the connector graphics for each visited node of a sequence onto a panel: lines from
 * visible predecessors, a line from a start-condition node, and diamond markers for check
 * positions. Nodes in collapsed aggregates take their edges from the node bounds. Other nodes are
 * passed to PositionTracker, which calls back movement, shake, moveAndDuration or combinedPlast
 * with drawn marks. Every path ends in createConnectorsToNode(left, right, top, node). Drawing is
 * split into stages: the caller sets numberOfStages and the current stage before visiting, and
 * each stage adds only its share of the graphics.
 */
package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.AggregateSet;
import com.garravan.keplast.odc.model.core.Position;
import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.CheckPositionSet;
import com.garravan.keplast.odc.model.graph.CheckPositionSetEnumeration;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.traversal.VisiblePredecessorEnumeration;
import com.garravan.keplast.odc.panels.components.Diamond;
import com.garravan.keplast.odc.panels.components.Line;
import com.garravan.keplast.odc.panels.sequence.ICoordinateSystem;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Creates all the connectors between the nodes.
 */
class ConnectorCreator
	extends PositionTracker
{
	/** The panel to which the connectors will be added. */
	private KvPanel panel;

	/** The width of the lines. */
	private float lineWidth;

	/** The width of the dots forming a dotted line. */
	private float dotWidth;

	/** Do we need to draw the pointers of the connector? */
	private boolean showConnectorPointers;

	/** The stage for drawing the lines. */
	private int stage;

	/**
	 * The max stage for drawing the lines.
	 * @see #stage
	 */
	private int numberOfStages;

	/**
	 * Y coordinates of time 0 and maxTime, and their difference; under wrap-around these bound the
	 * dead-time lines and move a repeated connector one sequence lower.
	 */
	private int SequenceTop, SequenceBottom, SequenceHeight;

	/**
	 * Do we need to continue at top of the sequence?
	 */
	private boolean bWrapAround;

	/**
	 * maxTime fixes SequenceBottom through the manager's coordinate system, so it must be the time
	 * at the end of the drawn sequence.
	 */
	public ConnectorCreator (LayoutManager manager, CriticalNodes criticalNodes, KvPanel panel, int maxTime, float lineWidth, boolean bWrap)
	{
		super (manager, criticalNodes);
		this.panel = panel;
		this.lineWidth = lineWidth;
		
		// Dots and the margin kept before a connector never go below 2 pixels: a lineWidth of 1
		// gives dotWidth 2, and a lineWidth of 3 gives 3.
		if (lineWidth < 2) {
			this.dotWidth = 2;
		}
		else {
			this.dotWidth = lineWidth;
		}
		
		// The configuration flag is read once, so a change to it affects only creators built
		// afterwards.
		showConnectorPointers = !ODCEditorConfiguration.hideConnectorPointers;
		ICoordinateSystem coordinateSystem = manager.getCoordinateSystem ();
		SequenceTop = coordinateSystem.getYForTime (0);
		SequenceBottom = manager.getCoordinateSystem ().getYForTime (maxTime);
		SequenceHeight = SequenceBottom - SequenceTop;
		bWrapAround = bWrap;
	}

	/**
	 * Check-position markers are drawn only when stage equals numberOfStages - 1, so this must be
	 * set before visiting; with the default 0 they never appear.
	 */
	public void setNumberOfStages (int numberOfStages)
	{
		this.numberOfStages = numberOfStages;
	}

	/**
	 * Stage 0 adds the dotted dead-time lines, stage 1 the critical main lines, and every stage
	 * other than 1 the non-critical main lines.
	 */
	public void setStage (int stage)
	{
		this.stage = stage;
	}

	// ------------------------------------------------------
	// PositionTracker methods
	// ------------------------------------------------------

	/**
	 * Creates the connectors to a movement.
	 * 
	 * @param movement
	 */
	protected void movement( int left, int right, int top, int bottom,
		MovementNode movement, boolean showProtractedEnd )
	{
		// The left x is passed as both left and right, so createConnector always attaches at that
		// x.
		createConnectorsToNode (left, left, manager.getNodeTop (movement), movement);
	}

	/**
	 * Visits a movement node
	 * 
	 * @return true to continue
	 */
	public boolean visit (MovementNode movement) throws Exception
	{
		// A collapsed aggregate is drawn as a box, so its bounds give the edges; otherwise
		// PositionTracker computes the marks and calls back movement.
		if (movement.getAggregate ().isCollapsed ()) {
			createConnectorsToNode (movement);
			return true;
		}
		else {
			return super.visit (movement);
		}
	}

	public boolean visit (DurationNode duration)
	{
		createConnectorsToNode (duration);
		return true;
	}

	public boolean visit (EventNode event)
	{
		createConnectorsToNode (event);
		return true;
	}

	public boolean visit (StartWaitStopNode swsn)
	{
		createConnectorsToNode (swsn);
		return true;
	}

	protected void shake (Polygon mark, ShakeNode shake, boolean continues)
	{
		// The first point of the mark gives one x that serves as both the left and the right edge.
		int leftX = mark.xpoints[0];
		int top = manager.getNodeTop (shake);
		createConnectorsToNode (leftX, leftX, top, shake);
	}

	protected void moveAndDuration( Polygon mark1, Polygon mark2, MoveAndDurationNode node, boolean showProtractedEnd)
	{
		int leftX = mark1.xpoints[0];
		int top = manager.getNodeTop (node);
		createConnectorsToNode (leftX, leftX, top, node);
	}

	protected void combinedPlast( Polygon before, Polygon action, Polygon behind, CombinedPlastNode node, boolean showProtractedEnd)
	{
		// The first non-empty polygon among before, action and behind supplies the x; if all three
		// are empty the x stays 0.
		int leftX = 0;

		if (before.npoints > 0) {
			leftX = before.xpoints[0];
		}
		else if (action.npoints > 0) {
			leftX = action.xpoints[0];
		}
		else if (behind.npoints > 0) {
			leftX = behind.xpoints[0];
		}
		int top = manager.getNodeTop (node);
		createConnectorsToNode (leftX, leftX, top, node);
	}

	private void createConnectorsToNode( Node node)
	{
		Rectangle rect = manager.getBounds (node);
		int left = rect.x;
		// Right is inclusive: x 10 with width 20 gives right 29.
		int right = left + rect.width - 1;
		int top = manager.getNodeTop (node);
		createConnectorsToNode (left, right, top, node);
	}
	public boolean visit (ShakeNode shake) throws Exception
	{
		if (shake.getAggregate ().isCollapsed ()) {
			createConnectorsToNode (shake);
			return true;
		}
		else {
			return super.visit (shake);
		}
	}
	public boolean visit (CombinedPlastNode combinedPlast)
			throws Exception
	{
		if (combinedPlast.getAggregate ().isCollapsed ()) {
			createConnectorsToNode (combinedPlast);
			return true;
		}
		else {
			return super.visit (combinedPlast);
		}
	}
	public boolean visit (MoveAndDurationNode moveAndDuration)
			throws Exception
	{
		if (moveAndDuration.getAggregate ().isCollapsed ()) {
			createConnectorsToNode (moveAndDuration);
			return true;
		}
		else {
			return super.visit (moveAndDuration);
		}
	}
	private void createConnectorsToNode( int left, int right, int top, Node node)
	{
		// A disabled aggregate gets no connectors at all, check positions included.
		if (!node.getAggregate ().isEnabled ()) {
			return;
		}

		// Check-position markers are added on top of the start-condition or predecessor
		// connectors, not instead of them.
		if (hasEnabledCheckPosition (node)) {
			createLineFromCheckPositions (node, left, top);
		}

		// Counts as critical if in either set; each connector later narrows this by its source
		// node.
		boolean isOnCriticalPath = isOnCriticalPath (node) || isOnPartialCriticalPath (node);

		// A start condition replaces the predecessor connectors, so a node never gets both kinds.
		if (hasEnabledStartCondition (node)) {
			createConnectorForStartCondition (node, left, right, isOnCriticalPath);
		}
		else {
			createConnectorsToNode (node, left, right, top, isOnCriticalPath);
		}
	}

	/**
	 * Is a check position set?
	 * 
	 * The check position have to point to enabled node! 
	 * 
	 * @param node the node that it is tested
	 */
	private boolean hasEnabledCheckPosition (Node node)
	{
		// Stops at the first check position whose node is enabled; a null set gives false.
		boolean result = false;

		CheckPositionSet checkPositions = node.getCheckPositions ();
		if (checkPositions != null) {
			for (CheckPositionSetEnumeration enumerator = checkPositions.elements(); enumerator.hasMoreElements ();) {
				CheckPosition checkPosition = enumerator.nextCheckPosition ();
				if (checkPosition.getNode ().getAggregate ().isEnabled ()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private void createLineFromCheckPositions( Node node, int left, int top)
	{
		// Runs only in the last stage, so each marker is added once per build.
		if ((numberOfStages - 1) != stage) {
			return;
		}

		CheckPositionSet checkPositions = node.getCheckPositions ();

		CheckPositionSetEnumeration enumerator = checkPositions.elements ();
		// positions collects checks the node outlasts (error colour, with lines); positions2
		// collects those the node ends before (normal colour, diamond only).
		Vector positions = new Vector (checkPositions.size ());
		Vector positions2 = new Vector (checkPositions.size ());
		while (enumerator.hasMoreElements ()) {
			CheckPosition checkPosition = enumerator.nextCheckPosition ();
			ProvideConditionNode conditionNode = checkPosition.getNode ();

			if (!conditionNode.getAggregate ().isEnabled ()) {
				continue;
			}

			AggregateSet aggregateSet;
			boolean isAggregateCollapsed;

			// The target node's collapse state and aggregate set are the same for every check
			// position.
			isAggregateCollapsed = node.getAggregate ().isCollapsed ();
			aggregateSet = node.getAggregate ().getAggregateSet ();

			if (!needConnector (node, conditionNode, aggregateSet, isAggregateCollapsed)) {
				continue;
			}

			int position = checkPosition.getPosition ();

			// The position is clamped to the condition node's trace before its time is compared;
			// the drawing loops clamp it again.
			position = manager.limitToTracePosition (conditionNode, position);

			boolean before = terminatesBefore (node, conditionNode, position);
			if (before) {
				positions2.addElement (checkPosition);
			}
			else {
				positions.addElement (checkPosition);
			}
		}

		Color c = IColors.CHECK_POSITION_ERROR;
		for (int i = 0; i < positions.size (); i++) {
			CheckPosition checkPosition = (CheckPosition) positions.elementAt (i);
			ProvideConditionNode conditionNode = checkPosition.getNode ();

			int position = checkPosition.getPosition ();
			position = manager.limitToTracePosition (conditionNode, position);

			// entry in the conditionNode
			EndPoint endPoint = getEndPointForCheckPosition (node, conditionNode, position, left);

			EndPoint startPoint = getEndPoint (node, endPoint.x);

			// create the symbol
			int size = 1 + 3 * (int) (lineWidth + 0.5f);
			Diamond diamond = null;

			// The label counts every check position of the node, including disabled or skipped
			// ones, since it uses the full set size.
			int numberConditions = checkPositions.size ();

			if (numberConditions > 1) {
				diamond = new Diamond (startPoint.x, startPoint.y, size, size, "" + numberConditions);
			}
			else {
				diamond = new Diamond (startPoint.x, startPoint.y, size, size);
			}

			diamond.setBackground (c);
			diamond.setForeground (IColors.MONITOR_TEXT);
			panel.add (diamond);

			// create line
			if (endPoint.y != startPoint.y) {
				Line line = new Line (startPoint.x, endPoint.y, startPoint.x, startPoint.y);
				line.setLineWidth (lineWidth);
				line.setForeground (c);
				line.create();
				panel.add (line);
			}

			Line l = new Line (endPoint.x, endPoint.y, startPoint.x, endPoint.y);
			l.setLineWidth (lineWidth);
			l.setForeground (c);
			l.create();
			panel.add (l);
		}

		// draw the items behind
		c = IColors.CHECK_POSITION;
		for (int i = 0; i < positions2.size (); i++) {
			CheckPosition checkPosition = (CheckPosition) positions2.elementAt (i);
			ProvideConditionNode conditionNode = checkPosition.getNode ();

			int position = checkPosition.getPosition ();
			position = manager.limitToTracePosition (conditionNode, position);

			// entry in the conditionNode
			EndPoint endPoint = getEndPointForCheckPosition (node, conditionNode, position, left);

			EndPoint startPoint = getEndPoint (node, endPoint.x);

			// create the symbol
			int size = 1 + 3 * (int) (lineWidth + 0.5f);
			Diamond diamond = null;
			int numberConditions = checkPositions.size ();

			if (numberConditions > 1) {
				diamond = new Diamond (startPoint.x, startPoint.y, size, size, "" + numberConditions);
			}
			else {
				diamond = new Diamond (startPoint.x, startPoint.y, size, size);
			}

			diamond.setBackground (c);
			diamond.setForeground (IColors.MONITOR_TEXT);
			panel.add (diamond);
		}
	}

	private boolean terminatesBefore( Node node, ProvideConditionNode conditionNode, int position)
	{
		// The time the condition is reached is start plus ratio times duration: start 100,
		// duration 50 and ratio 0.4 give 120, and a node stopping at 120 counts as terminating
		// before.
		float ratio = manager.getRatioForPosition (conditionNode, position);

		int start = conditionNode.getStartTimeWithDelay ();
		int time = start + (int) (ratio * conditionNode.getDuration ());
		if (node.getStopTime () <= time) {
			return true;
		}
		return false;
	}

	/**
	 * Is a start condition set?
	 * 
	 * The start condition have to point to enabled node! 
	 * 
	 * @param node the node that it is tested
	 */
	private boolean hasEnabledStartCondition (Node node)
	{
		StartCondition startCondition = node.getStartCondition ();

		// A missing start condition, or one pointing into a disabled aggregate, gives false.
		if ((startCondition != null) && startCondition.getNode ().getAggregate ().isEnabled ()) {
			return true;
		}
		return false;
	}

	private void createConnectorForStartCondition( Node node, int left, int right, boolean isOnCriticalPath)
	{
		StartCondition startCondition = node.getStartCondition ();

		ProvideConditionNode conditionNode = startCondition.getNode ();
		boolean isAggregateCollapsed;

		isAggregateCollapsed = node.getAggregate ().isCollapsed ();
		AggregateSet aggregateSet = node.getAggregate ().getAggregateSet ();

		// No connector when the condition node shares the target's aggregate, or both lie in the
		// same set while the target is collapsed.
		if (!needConnector (node, conditionNode, aggregateSet, isAggregateCollapsed)) {
			return;
		}

		int position = startCondition.getPosition ();

		position = manager.limitToTracePosition (conditionNode, position);

		// entry in the conditionNode
		EndPoint arg = getEndPointForStartCondition (node, conditionNode, position, left);

		// Critical only when the target is critical and the condition node is on the partial
		// critical path.
		isOnCriticalPath = isOnCriticalPath && isOnPartialCriticalPath (conditionNode);

		// connection line
		createConnector (arg, left, right, arg.y, conditionNode, isOnCriticalPath);
	}

	/**
	 * Creates the connectors from the visible predecessors to the node.
	 * 
	 * @param node - the node the connectors lead to
	 */
	private void createConnectorsToNode( Node node, int left, int right, int top, boolean isOnCriticalPath)
	{
		boolean isAggregateCollapsed;
		AggregateSet aggregateSet;
		isAggregateCollapsed = node.getAggregate ().isCollapsed ();
		aggregateSet = node.getAggregate ().getAggregateSet ();

		// The wrap-around flag is passed on, so predecessors across the sequence end are included
		// when wrapping.
		for (VisiblePredecessorEnumeration enumerator = new VisiblePredecessorEnumeration (node, true, bWrapAround); enumerator.hasMoreElements ();) {
			Node conditionNode = enumerator.nextNode ();
			if (!needConnector (node, conditionNode, aggregateSet, isAggregateCollapsed)) {
				continue;
			}

			// entry in the conditionNode
			EndPoint arg = getEndPoint (conditionNode, left);

			// A connector is critical only when both the target and this predecessor are.
			boolean isOnCriticalPath2 = isOnCriticalPath && isOnCriticalPath (conditionNode);
			createConnector (arg, left, right, top, conditionNode, isOnCriticalPath2);
		}
	}

	private EndPoint getEndPoint (Node conditionNode, int left)
	{
		// Collapsed sources and node types without a trace position, such as durations or events,
		// attach at their bounds.
		if (conditionNode.getAggregate ().isCollapsed ()) {
			return getEndPointFromNodeBounds (conditionNode, left);
		}
		if (conditionNode instanceof MovementNode) {
			return getEndPoint ((MovementNode) conditionNode);
		}
		if (conditionNode instanceof ShakeNode) {
			return getEndPoint ((ShakeNode) conditionNode);
		}
		if (conditionNode instanceof MoveAndDurationNode) {
			return getEndPoint ((MoveAndDurationNode) conditionNode);
		}
		if (conditionNode instanceof CombinedPlastNode) {
			return getEndPoint ((CombinedPlastNode) conditionNode);
		}
		return getEndPointFromNodeBounds (conditionNode, left);
	}
	private boolean needConnector( Node node, Node conditionNode, AggregateSet aggregateSet, boolean isAggregateCollapsed)
	{
		// Nodes of one aggregate share a trace and need no connector between them.
		if (conditionNode.getAggregate () == node.getAggregate ()) {
			return false;
		}

		if (isAggregateCollapsed && (aggregateSet == conditionNode.getAggregate ().getAggregateSet ())) {
			return false;
		}
		return true;
	}

	/**
	 * Create the connector between the node and the end point. If needed 
	 * an additional horizontal line is added to join a dead time (related
	 * to a start condition) with a non dead time element.
	 * 
	 * @param arg
	 * @param left
	 * @param right
	 * @param top
	 * @param conditionNode
	 */
	private void createConnector( EndPoint arg, int left, int right, int top, Node conditionNode, boolean isOnCriticalPath)
	{
		// get the border that deliver/take the connector
		int x;
		// The side facing the source takes the line: arg.x 50 with left 80 and right 120 gives 80,
		// and arg.x 150 gives 120.
		if (arg.x < left) {
			x = left;
		}
		else {
			x = right;
		}

		// create a short dashed line if needed //
		//---------------------------------------//
		boolean mustBeDotted = bWrapAround && (arg.y > top);

		// check if additional line required. 
		boolean dotted;

		// With wrap-around, a source point below the target's top means the connection runs past
		// the sequence end and continues at the top. A dead-time line is then drawn only if some
		// part of it lies inside the sequence.
		if (mustBeDotted) {
			// structure: (arg.y0) ----| top0 (sequenceTop1)| sequenceBottom1 |------- (top1) [arg.y1]

			// did not need dotted line if entry point starts on top
			dotted = !(arg.y == top);
			// only if a part of the line lies inside the sequence
			dotted &= (SequenceTop < top) || (arg.y < SequenceBottom);
		}
		else {
			// Any height difference between the source point and the target's top is a dead time
			// and needs the dotted line.
			dotted = !(arg.y == top);
		}

		// create the connection line for the dead time. 
		if (dotted && (stage == 0)) {
			// Dead-time lines run vertically at arg.offset, beside the trace, and only in stage 0.
			if (!mustBeDotted) {
				// entry point to top
				int y2 = (int) Math.max (arg.y, top - dotWidth);
				// Ends one dot short of the horizontal line: arg.y 100, top 160 and dotWidth 2
				// give a line from 100 to 158. Math.max stops it from rising above arg.y.
				panel.add (createLine (arg.offset, arg.y, arg.offset, y2, false, false));
			}
			else {
				// Wrapped dead time is split in two: from the sequence top down to the target, and
				// from the source point down to the sequence bottom.
				if (SequenceTop < top) {
					// from top of Page to top
					int y2 = (int) Math.max (SequenceTop, top - dotWidth);
					panel.add (createLine (arg.offset, SequenceTop, arg.offset, y2, false, false));
				}

				if (arg.y < SequenceBottom) {
					// entry point to end
					int y2 = (int) Math.max (arg.y, SequenceBottom - dotWidth);
					panel.add (createLine (arg.offset, arg.y, arg.offset, y2, false, false));
				}
			}
		}

		// create the main line
		isOnCriticalPath = dotted ? false : isOnCriticalPath;

		// Dotted connectors were just made non-critical. The test parses as (stage == 1) ==
		// isOnCriticalPath, so critical lines appear in stage 1 and the others in every other
		// stage.
		if (stage == 1 == isOnCriticalPath) {
			int x0 = arg.x;

			// After a dead-time line the horizontal line starts at its offset x, so the two meet.
			if (dotted) {
				x0 = arg.offset;
			}

			panel.add (createLine (x0, top, x, top, showConnectorPointers, isOnCriticalPath));

			// Moves the line one sequence height down. The test holds only when top is within
			// lineWidth of SequenceTop: with SequenceTop 20, height 400 and lineWidth 1, top 20
			// gives 420 - 20 - 1 = 399 <= 400, so a copy is drawn at the bottom.
			int top2 = top + SequenceHeight;

			if (mustBeDotted && (top2 - SequenceTop - lineWidth <= SequenceHeight)) {
				panel.add (createLine (x0, top2, x, top2, showConnectorPointers, isOnCriticalPath));
			}
		}
	}

	/**
	 * x and y are where a connector attaches; offset is the x of the dead-time line and starts
	 * equal to x.
	 */
	private static class EndPoint
	{
		protected int x;
		protected int y;
		protected int offset;

		EndPoint (int x, int y)
		{
			this.x = x;
			this.y = y;
			this.offset = x;
		}
	}

	private EndPoint getEndPoint (MovementNode node)
	{
		// A movement attaches at its action's position on the trace.
		int position = node.getMovementAction ().getPosition ();

		return getEndPointForPosition (node, position);
	}

	private EndPoint getEndPointForCheckPosition (Node checkNode, ProvideConditionNode conditionNode, int position, int left)
	{
		Rectangle rect = manager.getBounds (conditionNode);

		float ratio = manager.getRatioForPosition (conditionNode, position);

		// y is placed proportionally inside the condition's bounds: y 200, height 50 and ratio 0.4
		// give 220. It replaces the y chosen by the helper.
		int y = rect.y + (int) (rect.height * ratio);

		EndPoint endPoint;

		if (conditionNode.getAggregate ().isCollapsed ()) {
			endPoint = getEndPointFromNodeBounds (conditionNode, left);
			endPoint.y = y;
		}
		else {
			// get the endpoint for the trace
			endPoint = getEndPointForPosition (conditionNode, position);
			endPoint.y = y;
		}
		return endPoint;
	}

	private EndPoint getEndPointForStartCondition (Node target, Node conditionNode, int position, int left)
	{
		EndPoint endPoint;

		if (conditionNode.getAggregate ().isCollapsed ()) {
			endPoint = getEndPointFromNodeBounds (conditionNode, left);
			// The y is always the target's top, so the start-condition connector is horizontal at
			// that height.
			endPoint.y = manager.getBounds (target).y;
		}
		else {
			// get the endpoint for the trace
			endPoint = getEndPointForPosition (conditionNode, position);
			endPoint.y = manager.getBounds (target).y;
		}
		return endPoint;
	}

	private EndPoint getEndPoint (ShakeNode node)
	{
		// A shake attaches where its trace starts.
		int position = manager.getTraceStartPosition (node);

		return getEndPointForPosition (node, position);
	}

	/**
	 * Calculates the end point of the MoveAndDurationNode,
	 * which lies slightly right of the trace position.
	 *  
	 * @param node
	 */
	private EndPoint getEndPoint (MoveAndDurationNode node)
	{
		int position = node.getMoveAndDurationAction ().getPosition ();

		EndPoint endPoint = getEndPointForPosition (node, position);

		// Shifts the point 6 pixels to the right of the trace position.
		endPoint.x += 6;

		return endPoint;
	}

	private EndPoint getEndPoint (CombinedPlastNode node)
	{
		int position = node.getCombinedPlastAction ().getPosition ();

		return getEndPointForPosition (node, position);
	}

	private EndPoint getEndPointForPosition (Node node, int position)
	{
		Aggregate aggregate = node.getAggregate ();
		int traceWidth = manager.getTraceWidth (aggregate);
		int traceLeft = manager.getTraceLeft (aggregate);
		Rectangle rect = manager.getBounds (node);

		// Position.toValue maps the position across the trace width according to the aggregate's
		// direction. y is the node's bottom, or its top when the node continues without ready.
		int x = traceLeft + Position.toValue (position, traceWidth, aggregate.getDirection ());
		int y = rect.y;
		if (!node.getContinuesWithoutReady ()) {
			y += rect.height;
		}

		EndPoint endPoint = new EndPoint (x, y);

		// The dead-time line goes 4 pixels left if that stays right of the trace's left edge, else
		// 4 pixels right: with traceLeft 100, x 120 gives 116 and x 102 gives 106.
		if (x - IGraphConstants.DEAD_TIME_LINE_X_OFFSET > traceLeft) {
			endPoint.offset = x - IGraphConstants.DEAD_TIME_LINE_X_OFFSET;
		}
		else {
			endPoint.offset = x + IGraphConstants.DEAD_TIME_LINE_X_OFFSET;
		}
		return endPoint;
	}

	private EndPoint getEndPointFromNodeBounds (Node conditionNode, int left)
	{
		Rectangle rect = manager.getBounds (conditionNode);
		int width = rect.width;
		int x0 = rect.x;
		int x;

		// A source box left of the target attaches at its inclusive right edge, otherwise at its
		// left edge.
		if (x0 < left) {
			x = x0 + width - 1;
		}
		else {
			x = x0;
		}
		int y = rect.y;
		if (!conditionNode.getContinuesWithoutReady ()) {
			y += rect.height;
		}

		return new EndPoint (x, y);
	}

	private Line createLine (int x1, int y1, int x2, int y2, boolean showPointer, boolean isOnCriticalPath)
	{
		Line line = new Line (x1, y1, x2, y2);

		line.setLineWidth (lineWidth);

		// Critical lines are solid in the critical-path colour; all others are dotted, using
		// dotWidth for both pattern values.
		if (isOnCriticalPath) {
			line.setForeground (IColors.CRITICAL_PATH);
		}
		else {
			line.setForeground (IColors.CONNECTOR_COLOR);
			line.setDotted (true, dotWidth, dotWidth);
		}
		if (showPointer) {
			// The pointer scales with the line: lineWidth 1 gives size 4.
			line.setPointerSize (lineWidth * 3 + 1);
			line.setEndPointer (true);
		}

		// create is called only after every setting, as for every Line built here.
		line.create();
		
		return line;
	}
}
