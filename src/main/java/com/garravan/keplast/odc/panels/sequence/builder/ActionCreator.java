/*
 * Builds the panel components that draw the nodes of a sequence graph, one part per node plus
 * placeholders for collapsed aggregates. Each node handler works the same way. It first checks
 * whether the node's aggregate is disabled or collapsed. Otherwise it creates a part from the
 * layout manager's bounds, with a selection rectangle widened to the aggregate's track and
 * optional icon attachments. It then registers the part with the action state updater and adds it
 * to the panel with a tooltip. Calls must be framed by initialize and resume, because parts are
 * registered with the state updater only while its registration round is open.
 */
package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.ActionStateUpdater;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.Alignment;
import com.garravan.keplast.odc.model.core.Direction;
import com.garravan.keplast.odc.model.core.IActionStepState;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.core.IDurationAction;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.interval.Interval;
import com.garravan.keplast.odc.panels.components.ActionPlaceholder;
import com.garravan.keplast.odc.panels.parts.Attachment;
import com.garravan.keplast.odc.panels.parts.CombinedPlastPart;
import com.garravan.keplast.odc.panels.parts.DurationPart;
import com.garravan.keplast.odc.panels.parts.EventPart;
import com.garravan.keplast.odc.panels.parts.IconAttachment;
import com.garravan.keplast.odc.panels.parts.MoveAndDurationPart;
import com.garravan.keplast.odc.panels.parts.MovementAttachment;
import com.garravan.keplast.odc.panels.parts.MovementPart;
import com.garravan.keplast.odc.panels.parts.NodePart;
import com.garravan.keplast.odc.panels.parts.ShakePart;
import com.garravan.keplast.odc.panels.parts.StartWaitStopPart;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;
import com.garravan.keplast.odc.panels.tooltips.NodeToolTip;
import com.garravan.keplast.odc.panels.tooltips.ToolTipTextProvider;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Class with support for action panels.
 * 
 * 	<p>Creates Parts for the Graph.
 */
class ActionCreator extends PositionTracker {

	/**
	 * Receives every placeholder and part created here, in the order the handlers run.
	 */
	private final KvPanel panel;
	private final ToolTipTextProvider toolTipTextProvider;

	private final int borderWidth;
	/**
	 * Only the value 1 has an effect, in setSelectionColor.
	 */
	private final int iMode;

	/**
	 * Stopped in initialize and restarted in resume; registerPartActionState feeds it between
	 * these two calls.
	 */
	private final ActionStateUpdater stateUpdater;

	public ActionCreator(LayoutManager manager, ActionStateUpdater stateUpdater, CriticalNodes criticalNodes,
	        KvPanel panel, IMessageProvider messageProvider, ICoreMessageProvider coreMessageProvider, int borderWidth,
	        int mode) {
		super(manager, criticalNodes);
		this.panel = panel;
		this.borderWidth = borderWidth;
		this.iMode = mode;
		this.stateUpdater = stateUpdater;
		// One provider is shared by all NodeToolTips that addActionPart creates.
		this.toolTipTextProvider = new ToolTipTextProvider(messageProvider, coreMessageProvider);
	}

	public void initialize(Aggregate[] aggregates, boolean inJulietMode) {
		super.initialize(aggregates, inJulietMode);
		// The updater is halted before a new registration round starts and only runs again after
		// resume has called finishRegister.
		stateUpdater.stop();
		stateUpdater.beginRegister();
	}

	public void resume() {
		stateUpdater.finishRegister();
		stateUpdater.start();
	}

	/**
	 * @param node
	 * @return <code>true</code> if the node needs no further handling because its aggregate is disabled or the
	 *         node was added as a collapsed placeholder. <code>false</code> otherwise.
	 */
	protected boolean addNodeInCollapsedAggregate(Node node) {
		// A disabled aggregate shows nothing for its nodes: no placeholder and no part. Returning
		// true makes every caller stop.
		if (!node.getAggregate().isEnabled()) {
			return true;
		}

		// Returning false for an enabled, expanded aggregate tells the caller to build the real
		// part.
		if (!node.getAggregate().isCollapsed()) {
			return false;
		}

		Rectangle bounds = manager.getBounds(node);

		ActionPlaceholder placeholder = new ActionPlaceholder();
		placeholder.setBackground(IColors.ACTION_PLACEHOLDER_BACKGROUND);
		placeholder.setBounds(bounds);
		// Swing only paints the background colour of an opaque component, so without this the
		// placeholder would not appear filled.
		placeholder.setOpaque(true);
		panel.add(placeholder);


		return true;
	}

	/**
	 * If the parent aggregate is collapsed, it replaces action parts with placeholders.
	 * 
	 * @param node
	 * @see com.garravan.keplast.odc.model.graph.NodeVisitor#visit(com.garravan.keplast.odc.model.graph.MovementNode)
	 */
	public boolean visit(MovementNode node)

	throws Exception {

		// For a collapsed or disabled aggregate the visit ends here and PositionTracker's own
		// visit is not reached.
		if (addNodeInCollapsedAggregate(node)) {
			return true;
		}
		return super.visit(node);

	}

	/**
	 * @param x1
	 *            Display-Position x of aggregate end
	 * @param y1
	 *            Display-Position y of aggregate end
	 * @param x2
	 *            Display-Position x of aggregate end
	 * @param y2
	 *            Display-Position y of aggregate end
	 * @param node
	 * @param valid
	 *            <code>true</code> if valid.
	 */

	protected void movement(int x1, int y1, int x2, int y2, MovementNode node,

	boolean valid) {

		// Same guard as in the visitors, so this method never builds a movement part for a
		// collapsed or disabled aggregate.
		if (addNodeInCollapsedAggregate(node)) {
			return;
		}

		Aggregate aggregate = node.getAggregate();
		Direction direction = aggregate.getDirection();
		// A right-aligned initial position mirrors the direction, which moves the triangle's
		// corner to the opposite side.
		if (aggregate.getInitialPositionAlignment() == Alignment.RIGHT) {
			direction = Direction.swap(direction);
		}

		// The start point, end point and corner make up the triangle. For LEFT_TO_RIGHT with
		// (10,50) to (40,80), x2 > x1, so the corner is (10,80). With (40,50) to (10,80), x2 < x1,
		// so the corner is (10,50).
		Point p = getCorner(x1, y1, x2, y2, direction);
		int[] x = new int[] { x1, x2, p.x };
		int[] y = new int[] { y1, y2, p.y };

		// Unlike the other part types, a movement part keeps the node's own layout bounds as its
		// selection area, without widening to the track.
		Rectangle selectionBounds = getLayoutManager().getBounds(node);
		MovementPart part = new MovementPart(node, x, y, selectionBounds);
		// The attachment is fitted to the part's triangle, so the part has to exist first.
		addMovementAttachment(part, node);
		registerPartActionState(part, node);
		addActionPart(part, node);
	}

	private void addMovementAttachment(MovementPart part, MovementNode node) {

		String iconName = node.getMovementAction().getAttachmentIcon();
		if (iconName == null) {
			return;
		}

		MovementAttachment attachment = new MovementAttachment(iconName, part.getTriangle(), 3);
		part.setAttachment(attachment);
	}

	protected void shake(Polygon polygon, ShakeNode node,

	boolean valid) {

		if (addNodeInCollapsedAggregate(node)) {
			return;
		}

		// The constructor makes a copy, so later changes cannot reach the rectangle the layout
		// manager returned.
		Rectangle bounds = new Rectangle(getLayoutManager().getBounds(node));

		ShakePart part = new ShakePart(node, polygon, createSelectionBounds(node.getAggregate(), bounds));
		registerPartActionState(part, node);
		addActionPart(part, node);
	}

	/**
	 * Each of the two sub-shapes gets its own optional icon. A null icon name leaves that
	 * attachment unset.
	 */
	protected void moveAndDuration(Polygon polygonMove, Polygon polygonDuration, MoveAndDurationNode node,

	boolean valid) {

		if (addNodeInCollapsedAggregate(node)) {
			return;
		}

		Rectangle bounds = new Rectangle(getLayoutManager().getBounds(node));
		MoveAndDurationPart part = new MoveAndDurationPart(node, polygonMove, polygonDuration,
		        createSelectionBounds(node.getAggregate(), bounds));

		String iconNameMove = node.getMoveAndDurationAction().getIconNameMove();
		if (iconNameMove != null) {
			Attachment attachment = new MovementAttachment(iconNameMove, polygonMove,
			        3);
			part.setAttachmentMove(attachment);
		}

		String iconNameDuration = node.getMoveAndDurationAction().getIconNameDuration();
		if (iconNameDuration != null) {
			// The icon area is inset by the border, then shrunk by a tenth of its width on each
			// side and shifted one pixel left. Example: duration bounds x=100, width=56 become
			// x=103, width=50 after the inset. With gap 5 this gives width 40 and x=108, then
			// x=107.
			Rectangle attachmentBounds = insetCopyByBorder(polygonDuration.getBounds());
			int gap = attachmentBounds.width / 10;
			attachmentBounds.width -= 2 * gap;
			attachmentBounds.x += gap;
			attachmentBounds.x--; 
			Attachment attachment = new IconAttachment(iconNameDuration, 1,
			        1, attachmentBounds);
			part.setAttachmentDuration(attachment);

		}

		registerPartActionState(part, node);
		addActionPart(part, node);
	}

	/**
	 * Each of the three polygons can carry its own icon. A polygon whose action returns no icon
	 * name stays without an attachment.
	 */
	protected void combinedPlast(Polygon polygonBefore, Polygon polygonPlast, Polygon polygonAfter,
	        CombinedPlastNode node,

	        boolean valid) {

		if (addNodeInCollapsedAggregate(node)) {
			return;
		}

		Rectangle bounds = new Rectangle(getLayoutManager().getBounds(node));
		CombinedPlastPart part = new CombinedPlastPart(node, polygonBefore, polygonPlast, polygonAfter,
		        createSelectionBounds(node.getAggregate(), bounds));

		String iconDecompBefore = node.getCombinedPlastAction().getIconBefore();
		if (iconDecompBefore != null) {
			Attachment attachment = new MovementAttachment(iconDecompBefore, polygonBefore,
			        3);
			part.setAttachDecompBefore(attachment);

		}

		String iconPlast = node.getCombinedPlastAction().getIconPlast();
		if (iconPlast != null) {
			Attachment attachment = new MovementAttachment(iconPlast, polygonPlast,
			        3);
			part.setAttachPlast(attachment);

		}

		String iconDecompAfter = node.getCombinedPlastAction().getIconAfter();
		if (iconDecompAfter != null) {
			Attachment attachment = new MovementAttachment(iconDecompAfter, polygonAfter,
			        3);
			part.setAttachDecompAfter(attachment);

		}

		registerPartActionState(part, node);
		addActionPart(part, node);
	}

	/**
	 * @param aggregate
	 * @param bounds
	 *            Rectangle restricted to aggregate
	 * @return Selection Rectangle spanning the aggregate's track
	 */
	private Rectangle createSelectionBounds(Aggregate aggregate, Rectangle bounds) {
		Rectangle selectionBounds = new Rectangle(bounds);
		selectionBounds.x = getLayoutManager().getTrackLeft(aggregate);
		selectionBounds.width = getLayoutManager().getTrackWidth(aggregate);
		return selectionBounds;
	}

	public boolean visit(DurationNode node) throws Exception {

		if (addNodeInCollapsedAggregate(node)) {
			return true;
		}

		Rectangle bounds = new Rectangle(getLayoutManager().getBounds(node));
		// The order of the following steps matters. setBounds must come before initMinimizableTop,
		// which reads the part's height. Both must come before addDurationAttachment, which reads
		// isMinimizable and getMinimizeTop.
		DurationPart part = new DurationPart(node, createSelectionBounds(node.getAggregate(), bounds), borderWidth);
		part.setOnCriticalPath(isOnCriticalPath(node));
		part.setBounds(bounds);

		initMinimizableTop(part, node);

		addDurationAttachment(part, bounds, node.getDurationAction());
		registerPartActionState(part, node);

		addActionPart(part, node);
		return true;
	}

	/**
	 * Places the icon in the left half of the inset bounds, or in the right half for
	 * RIGHT_TO_LEFT. For a minimizable part it is also cut off above the minimize line. Example:
	 * bounds (100,200,60,100) with minimizeTop 50 give an inset of (103,203,54,94). The height
	 * becomes 50-3-3-1=43, right=156 and width=27. For RIGHT_TO_LEFT, x=131 and width=26.
	 */
	private void addDurationAttachment(DurationPart part, Rectangle bounds, IDurationAction action) {
		if (action.getAttachmentIcon() == null) {
			return;
		}

		Rectangle attachmentBounds = insetCopyByBorder(bounds);

		if (part.isMinimizable()) {
			// Offset of the inset top from the part top, 3, because minimizeTop is measured from
			// the part top.
			int top = attachmentBounds.y - bounds.y;
			attachmentBounds.height = part.getMinimizeTop() - top - 3 - 1;
		}

		// The right edge is saved before the width is halved, so the right half can run to the
		// same edge.
		int right = attachmentBounds.x + attachmentBounds.width - 1;
		attachmentBounds.width /= 2;
		if (action.getAggregate().getDirection() == Direction.RIGHT_TO_LEFT) {
			attachmentBounds.x += attachmentBounds.width + 1;
			attachmentBounds.width = right - attachmentBounds.x + 1;
		}

		addAttachment(part, attachmentBounds, action.getAttachmentIcon(), 1,
		        1);
	}

	public boolean visit(EventNode node) throws Exception {

		if (addNodeInCollapsedAggregate(node)) {
			return true;
		}

		Rectangle bounds = new Rectangle(getLayoutManager().getBounds(node));
		EventPart part = new EventPart(node, createSelectionBounds(node.getAggregate(), bounds));
		part.setBounds(bounds);

		// The icon area is the part bounds shrunk by the border. addAttachment then turns it into
		// coordinates relative to the part.
		Rectangle attachmentBounds = insetCopyByBorder(bounds);
		addAttachment(part, attachmentBounds, node.getEventAction().getAttachmentIcon(), 1,
		        1);

		registerPartActionState(part, node);
		addActionPart(part, node);
		return true;
	}

	/**
	 * Shrinks a copy by 3 pixels on every side, so width and height each lose 6. For example,
	 * (10,20,40,30) becomes (13,23,34,24).
	 */
	private Rectangle insetCopyByBorder(Rectangle bounds) {
		Rectangle attachmentBounds = new Rectangle(bounds);
		attachmentBounds.x += 3;
		attachmentBounds.y += 3;
		attachmentBounds.width -= 6;
		attachmentBounds.height -= 6;
		return attachmentBounds;
	}

	public boolean visit(StartWaitStopNode node) throws Exception {

		if (addNodeInCollapsedAggregate(node)) {
			return true;
		}

		Rectangle bounds = new Rectangle(getLayoutManager().getBounds(node));
		StartWaitStopPart part = new StartWaitStopPart(node, createSelectionBounds(node.getAggregate(), bounds),
		        borderWidth);
		part.setOnCriticalPath(isOnCriticalPath(node));
		part.setBounds(bounds);

		initMinimizableTop(part, node);

		addDurationAttachment(part, bounds, node.getDurationAction());
		registerPartActionState(part, node);
		addActionPart(part, node);
		return true;
	}

	/**
	 * This runs last in every handler, so the part is fully configured before it joins the panel.
	 */
	private void addActionPart(NodePart part, Node node) {
		setSelectionColor(part, node);
		part.setTip(new NodeToolTip(toolTipTextProvider, node));
		panel.add(part);
	}

	/**
	 * Other nodes keep whatever selection colour the part already has; nothing is reset here.
	 */
	private void setSelectionColor(NodePart part, Node node) {
		// read-only nodes get their own selection color in mode 1
		if (node.isReadOnly() && iMode == 1) {
			part.setSelectionColor(IColors.SELECTION_READ_ONLY);
		}
	}

	/**
	 * With showActiveMovements off, no part is registered, and the state updater never changes it.
	 */
	private void registerPartActionState(IActionStepState stepState, Node node) {
		if (!ODCEditorConfiguration.showActiveMovements) {
			return;
		}

		// The part is linked to the state variable named by the node, so the updater can reflect
		// that variable's state on the part.
		stateUpdater.registerPartToState(stepState, node.getActionStateVarName());
	}

	private void initMinimizableTop(NodePart part, Node node) {
		// Only the presence of an interval counts; its value is not used. Nodes missing from the
		// map stay full-size.
		Interval interval = manager.getMinimizableNodes().get(node);
		if (interval == null) {
			return;
		}

		// The minimize line sits at half the part height, measured from the part top: height 100
		// gives 50. This needs setBounds to have run first.
		part.setMinimizeTop((int) (part.getBounds().height / 2));
		part.setMinimizable(true);

	}

	/**
	 * Turn attachment icon text into a part attachment.
	 * 
	 * 	<p>Attachment is ignored if icon text is undefined.
	 * 
	 * @param part
	 * @param bounds
	 * @param iconName
	 *            Attachment icon name.
	 */
	private void addAttachment(NodePart part, Rectangle bounds, String iconName, int hAlignment, int vAlignment) {

		if (iconName == null) {
			return;
		}

		// Panel coordinates become coordinates relative to the part. For example, icon bounds at
		// (103,203) in a part at (100,200) become (3,3).
		Rectangle relativeBounds = new Rectangle(bounds);
		relativeBounds.x -= part.getBounds().x;
		relativeBounds.y -= part.getBounds().y;

		Attachment attachment = new IconAttachment(iconName, hAlignment, vAlignment, relativeBounds);
		part.setAttachment(attachment);
	}

	/**
	 * Ermittelt Punkt (Koordinaten) an dem Richtung springt
	 * 
	 * @param x1
	 *            koordinaten
	 * @param y1
	 *            koordinaten
	 * @param x2
	 *            koordinaten
	 * @param y2
	 *            koordinaten
	 * @param direction
	 *            vorgebende Direction
	 * @return corner
	 */
	private Point getCorner(int x1, int y1, int x2, int y2, Direction direction) {
		Point p = new Point();
		// The corner starts at the end point's height. Its x is the smaller x for LEFT_TO_RIGHT
		// and the larger x otherwise. Its y switches to the start point's height whenever the end
		// lies against the direction. Example RIGHT_TO_LEFT: from (10,50) to (40,80) gives x1 <
		// x2, so the corner is (40,50).
		p.y = y2;
		if (direction == Direction.LEFT_TO_RIGHT) {
			p.x = Math.min(x1, x2);
			if (x2 < x1) {
				p.y = y1;
			}

		} else {
			p.x = Math.max(x1, x2);
			if (x1 < x2) {
				p.y = y1;
			}
		}
		return p;
	}
}
