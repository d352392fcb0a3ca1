/*
 * Computes the pixel layout of a sequence view: aggregate column rectangles, node bounds and the
 * header, graph and timeline panel sizes. Callers set the sequence, aggregates, size and sequence
 * top, then call layout(), which runs a fixed chain. That chain collects the visible nodes,
 * reveals aggregates, runs the position and start-time visitors, sizes and places the columns,
 * derives height per second, and builds the coordinate system before laying out nodes. The results
 * are kept in hashtables keyed by node or aggregate and are read back through the getters.
 * relayout() repeats only the geometry steps and relies on state left by an earlier layout().
 */
package com.garravan.keplast.odc.panels.sequence.layout;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.AggregateSet;
import com.garravan.keplast.odc.model.core.AggregateSetEnumeration;
import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;
import com.garravan.keplast.odc.model.core.Position;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeIntervalMap;
import com.garravan.keplast.odc.model.graph.ProvideConditionNode;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.traversal.NodeTraverser;
import com.garravan.keplast.odc.model.graph.traversal.VisibleNodeCollector;
import com.garravan.keplast.odc.panels.sequence.CoordinateSystem;
import com.garravan.keplast.odc.panels.sequence.ICoordinateSystem;
import com.garravan.keplast.odc.panels.sequence.ICoordinateSystemRange;
import com.garravan.keplast.odc.panels.sequence.IViewSettings;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

public class LayoutManager
{
	/**
	 * Pixel height of a time range shown at constant height; updateHeightPerSecond subtracts it
	 * once per such range before scaling the rest.
	 */
	private static final int MINIMIZED_NODE_HEIGHT = 25;
	private static final int LONG_NODE_THRESHOLD = 5;

	private static final int HEADER_HEIGHT = 32;

    /**
     * Column width used for aggregates that are not visible, so they still take a narrow slot.
     */
    private static final int HIDDEN_AGGREGATE_WIDTH = 3;
    private static final int TIME_LINE_WIDTH = 55;

	// duration of node = duration *  DURATION_WIDTH
	// start/wait/stop node = height * START_WAIT_STOP_WIDTH
	static final float DURATION_WIDTH = 0.75f;
	static final float START_WAIT_STOP_WIDTH = 0.75f;

private static Category LOG = Category.getInstance(LayoutManager.class.getName());


	private Insets aggregateHeaderInsets;				/* Distance between Shell and Aggregate Header */
	private Insets aggregateBorder;					/* Distance between Aggregate Header and content, Insets of Content */
	private Dimension aggregateSize;					/* Content Size */
	private int aggregateColumnDistance;				/* Distance between two Aggregate Headers */
	private Insets actionInsets;						/* Action >< Aggregate Position */

	private ICoordinateSystem coordinateSystem;         /* Location depends on Time */
	
	private IViewSettings viewSettings;

	private int sequenceTop;
	private int width;
	private int height;
	private int horizontalScrollBarHeight;
	private NodeIntervalMap minimizableNodes;
	
	private Aggregate[] aggregates;
	private Sequence sequence;
	private Node[] visibleNodes;
	/**
	 * Filled by layout() only; relayout() keeps the previous table, and getTraceStartPosition
	 * reads it.
	 */
	private Hashtable nodeTraceStartPositions;
	
	/**
	 * Holds boxed tops written through setNodeTop; getNodeTop fails for a node that was never
	 * stored.
	 */
	private Hashtable nodeTopMap;
	private Hashtable nodeBounds;
	private Hashtable aggregateBounds;
	private Dimension headerSize;
	private Dimension graphSize;
	private Dimension timelineSize;


	/**
	 * The header content height is fixed at HEADER_HEIGHT, while the width starts from the view
	 * settings and may later be replaced by calculateAggregateWidth.
	 */
	public LayoutManager(IViewSettings viewSettings)
	{
		this.viewSettings = viewSettings;
		
		this.aggregateHeaderInsets = new Insets(1, 1, 1, 1);
		this.aggregateBorder = new Insets(4, 4, 4, 4);
		this.aggregateSize = new Dimension(viewSettings.getAggregateWidth(), HEADER_HEIGHT);
		this.aggregateColumnDistance = 3;
		this.actionInsets = new Insets(0, 1, 0, 1);

		this.nodeTopMap = new Hashtable();
		this.nodeBounds = new Hashtable();
		this.aggregateBounds = new Hashtable();
	}


	public void setSequenceTop(int sequenceTop)
	{
		this.sequenceTop = sequenceTop;
	}

	public void setSize(int width, int height, int horizontalScrollBarHeight)
	{
		this.width = width;
		this.height = height;
		this.horizontalScrollBarHeight = horizontalScrollBarHeight;
	}

	public void setAggregates(Aggregate[] aggregates)
	{
		this.aggregates = aggregates;
	}

	public void setSequence(Sequence sequence)
	{
		this.sequence = sequence;
	}

	public ICoordinateSystem getCoordinateSystem()
	{
		return coordinateSystem;
	}
	
	/**
	 * The order matters. Visibility is changed before calculateAggregateWidth counts visible
	 * columns. Height per second is set before configureCoordinateSystem reads it. The coordinate
	 * system must exist before layoutNodes and calculatePanelSizes use it. The aggregates must
	 * also have been set.
	 */
	public void layout()
	{
		if (this.sequence == null)
			throw new IllegalStateException("sequence has to be set");

		this.visibleNodes = getTopologicallyOrderedNodes(sequence);
		adjustSize();
		
		makeHiddenNoneEmptyAggregatesVisible();
		makeHiddenCollapsedAggregatesVisible();
		
		calculateAggregateInitialPosition();
		
		nodeTraceStartPositions = calculateNodeTraceStartPositions();
		calculateStartTimes(sequence, nodeTraceStartPositions);
		
		calculateAggregateWidth();
		layoutAggregates(true);
		
		calculateHeightPerSecond();
		configureCoordinateSystem();
		layoutNodes();
		calculatePanelSizes();
	}
	

	/**
	 * Reuses the visible nodes, initial positions, trace start positions and start times from the
	 * last layout(), so it must not be called before layout().
	 */
	public void relayout()
	{
		adjustSize();
		calculateAggregateWidth();
		layoutAggregates(true);
		calculateHeightPerSecond();
		configureCoordinateSystem();
		layoutNodes();
		calculatePanelSizes();
	}
	
	
	private void adjustSize()
	{
	}
	
	
	public Insets getInsetsAggregateHeader()
	{
		return aggregateHeaderInsets;
	}
	
	// calculates aggregate width to fill complete width
	private void calculateAggregateWidth()
	{
		// Returns early with no visible column, which avoids dividing by zero below, and when
		// horizontal scaling is not 1, which leaves the width as it was set.
		int visibleAggregates = getVisibleAggregateCount();
		if (visibleAggregates == 0 || viewSettings.getHorizontalScaling() != 1)
			return;

		aggregateSize.width = 0;
		// Lays columns out with zero content width, so the header size measures only the fixed
		// insets, borders, gaps and hidden slots.
		layoutAggregates(true); // needed to calculate header size
		Dimension size = calculateHeaderSize();

		aggregateBounds.clear();
		int minWidth = size.width;
		// For example, four visible columns at zero content width are 8 px wide at x = 1, 12, 23
		// and 34, so the header width is 43. With a panel 1000 px wide, each column gets (1000 -
		// 43) / 4 = 239, before clamping between the minimum and default widths.
		int width = (this.width - minWidth) / visibleAggregates;

		if (width > viewSettings.getDefaultAggregateWidth())
			aggregateSize.width = viewSettings.getDefaultAggregateWidth();
		else
		if (width < viewSettings.getMinAggregateWidth())
			aggregateSize.width = viewSettings.getMinAggregateWidth();
		else
			aggregateSize.width = width;

		viewSettings.setAggregateWidth(aggregateSize.width);	
	}

	/**
	 * A collapsed set is drawn as one column, so each one subtracts its member count minus one.
	 * For example, a visible collapsed set of three counts 3 - 2 = 1.
	 */
	private int getVisibleAggregateCount()
	{
		int count = 0;
		for (int i = 0; i < aggregates.length; i++)
		{
			if (aggregates[i].isVisible())
				count++;
		}
		
		AggregateSetEnumeration it = new AggregateSetEnumeration(aggregates);
		while (it.hasMoreElements())
		{
			AggregateSet set = it.nextAggregateSet();
			if (set.isCollapsed())
				count -= set.getAggregates().length - 1;
		}
		return count;
	}

	/**
	 * Uses the later of the stop time and the last cycle time, so the cycle line also fits the
	 * available height.
	 */
	private void calculateHeightPerSecond()
	{
		int duration = sequence.getSequenceEnd().getStopTime();
		int lastCycleTime = sequence.getSequenceEnd().getLastCycleTime();
		duration = Math.max(duration, lastCycleTime);
		setHeightPerSecond(getTotalHeight(), duration);
	}

	private int getTotalHeight()
	{
		int totalHeight = this.height;
		totalHeight -= horizontalScrollBarHeight;

		return totalHeight;
	}

	
	/**
	 * Returns true only when the stored value changes. Nothing is changed when vertical scaling is
	 * not 1 or the duration is not positive. For example, 600 px over a duration of 10 seconds
	 * gives 60 px per second, which is then clamped to the minimum and maximum settings.
	 */
	private boolean setHeightPerSecond(int height, int duration)
	{
		if (viewSettings.getVerticalScaling() != 1)
			return false;

		if (duration <= 0)
			return false;

		float heightPerSecond = height / DiscreteTime.toSeconds(duration);

		if (heightPerSecond < viewSettings.getMinHeightPerSecond())
			heightPerSecond = viewSettings.getMinHeightPerSecond();
		else
		if (heightPerSecond > viewSettings.getMaxHeightPerSecond())
			heightPerSecond = viewSettings.getMaxHeightPerSecond();

		if (viewSettings.getHeightPerSecond() != heightPerSecond)
		{
			viewSettings.setHeightPerSecond(heightPerSecond);
			return true;
		}

		return false;
	}
	

	/**
	 * After the Nodes are relayouted the exact time for fitting is known.
	 * Fitting may need a new Scaling of height per second.
	 */
	private void updateHeightPerSecond()
	{
		// Each constant-height range takes MINIMIZED_NODE_HEIGHT pixels off the height, and only
		// the remaining ranges share what is left. For example, 600 px with two minimized ranges
		// leaves 550 px for the summed durations of the other ranges.
		int duration = 0;
		int height = getTotalHeight();

		ICoordinateSystemRange[] ranges = coordinateSystem.getRanges();
		for (int i = 0; i < ranges.length; i++)
		{
			ICoordinateSystemRange range = ranges[i];
			if (range.hasConstantHeight())
				height -= MINIMIZED_NODE_HEIGHT;
			else
				duration += range.getEnd() - range.getBegin();
		}

		// The coordinate system is updated only when the scale actually changed, and the minimized
		// intervals are not recomputed for the new scale.
		if (setHeightPerSecond(height, duration))
			coordinateSystem.setHeightPerSecond(viewSettings.getHeightPerSecond());
	}


	/**
	 * The minimized nodes are found with the current height per second, and then the coordinate
	 * system is rebuilt from their intervals. The end time is the later of the stop time and the
	 * last cycle time, matching calculateHeightPerSecond.
	 */
	private void configureCoordinateSystem()
	{
		MinimizedNodeCalculator minimizableNodeCalculator = new MinimizedNodeCalculator(visibleNodes, LONG_NODE_THRESHOLD, MINIMIZED_NODE_HEIGHT, viewSettings.getHeightPerSecond());
		minimizableNodeCalculator.run();
		minimizableNodes = minimizableNodeCalculator.getMap();

		int endTime = Math.max(sequence.getSequenceEnd().getStopTime(), sequence.getSequenceEnd().getLastCycleTime());
		this.coordinateSystem = new CoordinateSystem(sequenceTop, MINIMIZED_NODE_HEIGHT, endTime, minimizableNodeCalculator.getMinimizedIntervals());
		coordinateSystem.setHeightPerSecond(viewSettings.getHeightPerSecond());

		updateHeightPerSecond();
	}

	/**
	 * Horizontal step from one full-width column to the next: content, both borders and the column
	 * gap.
	 */
	public int getAggregateTotalWidth()
	{
		return aggregateSize.width + aggregateBorder.left + aggregateBorder.right + aggregateColumnDistance;
	}

	/**
	 * Places the columns left to right at the same y. With applyViewSettings set, hidden
	 * aggregates get a HIDDEN_AGGREGATE_WIDTH slot. A member that directly follows another member
	 * of the same collapsed set reuses that member's Rectangle object and takes no slot of its
	 * own. Without the flag, every aggregate gets a full-width slot. Existing entries are
	 * overwritten, not cleared.
	 */
	public void layoutAggregates(boolean applyViewSettings)
	{
		if (aggregates == null)
			throw new IllegalStateException("aggregates have to be set");
			
		int x     = aggregateHeaderInsets.left;
		int y     = aggregateHeaderInsets.top;
		int width = aggregateSize.width + aggregateBorder.left + aggregateBorder.right;
		int height = aggregateSize.height + aggregateBorder.top + aggregateBorder.bottom;
		int totalWidth = width + aggregateColumnDistance;
		
		int hiddenWidth = HIDDEN_AGGREGATE_WIDTH;
		int hiddenTotalWidth = hiddenWidth + aggregateColumnDistance;
		
		AggregateSet lastSet = null;
		Rectangle lastBounds = null;
		
		for (int i = 0; i < aggregates.length; i++)
		{
			Aggregate aggregate = aggregates[i];
			if (applyViewSettings)
			{
				AggregateSet set = aggregate.getAggregateSet();
				if (lastSet != null && set == lastSet && lastSet.isCollapsed())
				{
					aggregateBounds.put(aggregate, lastBounds);
					continue;
				}
				lastSet = set;
			}
			
			Rectangle bounds;
			if (!aggregate.isVisible() && applyViewSettings)
			{
				bounds = new Rectangle(x, y, hiddenWidth, height);
				x += hiddenTotalWidth;
			}
			else
			{
				bounds = new Rectangle(x, y, width, height);
				x += totalWidth;
			}
			lastBounds = bounds;
			aggregateBounds.put(aggregate, bounds);
		}
	}
	
	private void layoutNodes()
	{
		NodeLayoutCalculator calculator = new NodeLayoutCalculator(this, coordinateSystem);
		traverseAllNodes(visibleNodes, calculator);
	}

	private Hashtable getNotEmptyAggregates(Node[] visibleNodes)
	{
		Hashtable notEmptyAggregates = new Hashtable();
		// Assumes the first and last visible nodes are the sequence's start and stop nodes, which
		// belong to no aggregate column. With fewer than three nodes the loop adds nothing.
		int length = visibleNodes.length - 1; // skip first 'Start' and last 'Stop' node of sequence
		for (int i = 1; i < length; i++)
		{
			Node node = visibleNodes[i];
			Aggregate aggregate = node.getAggregate();
			notEmptyAggregates.put(aggregate, aggregate);
		}

		return notEmptyAggregates;
	}
	
	/**
	 * Only shows aggregates; it never hides one, and it skips aggregates that are not enabled even
	 * if they have nodes.
	 */
	private void makeHiddenNoneEmptyAggregatesVisible()
	{
		Hashtable notEmptyAggregates = getNotEmptyAggregates(visibleNodes);

		for (int i = 0; i < aggregates.length; i++)  
		{
			Aggregate aggregate = aggregates[i];
			if (aggregate.isEnabled() && notEmptyAggregates.containsKey(aggregate))
				aggregate.setVisible(true); 
		}
	}

	/**
	 * Collapsed aggregates are always made visible, whatever they contain.
	 */
	private void makeHiddenCollapsedAggregatesVisible()
	{
		for (int i = 0; i < aggregates.length; i++)  
		{
			Aggregate aggregate = aggregates[i];
			if (aggregate.isCollapsed())
				aggregate.setVisible(true); 
		}
	}

	/**
	 * The reset must come first, because the visitor only overwrites defaults and a shake node
	 * relies on the -1 marker the reset leaves.
	 */
	private void calculateAggregateInitialPosition()
	{
		InitialPositionCalculator positionCalculator = new InitialPositionCalculator();
		positionCalculator.resetInitialPositions(aggregates);
		
		traverseAllNodes(visibleNodes, positionCalculator);
	}

	/**
	 * A fresh table is built on each layout(), from the aggregates and then the visible nodes in
	 * topological order.
	 */
	private Hashtable calculateNodeTraceStartPositions()
	{
		Hashtable traceStartPositions = new Hashtable();
		NodeTraceStartPositionCalculator positionCalculator = new NodeTraceStartPositionCalculator(traceStartPositions);
		positionCalculator.initialize(aggregates);

		traverseAllNodes(visibleNodes, positionCalculator);

		return traceStartPositions;
	}


	private void calculateStartTimes(Sequence sequence, Hashtable nodeTraceStartPositions)
	{
		INodeVisitor startTimeCalculator = new StartTimeCalculator(this);

		try
		{
			// Walks the whole sequence topologically rather than the visibleNodes array; the
			// calculator receives this manager to report into.
			NodeTraverser.traverseTopological(sequence, startTimeCalculator);
		}
		catch (Exception e)
		{
			LOG.log(Priority.ERROR, "The visitor should not throw an exception!", e);
			throw new IllegalStateException("The visitor should not throw an exception! " +  e.getMessage());
		}
	}   

	/**
	 * Visits the nodes in array order and stops at the first exception, which is logged and
	 * rethrown unchecked so the layout methods need no throws clause.
	 */
	private void traverseAllNodes(Node[] nodes, INodeVisitor visitor)
	{
		try
		{
			for (int i = 0; i < nodes.length; i++)
			{
				Node node = nodes[i];
				node.accept(visitor);
			}
		}
		catch (Exception e)
		{
			LOG.log(Priority.ERROR, "The visitor should not throw an exception!", e);
			throw new IllegalStateException("The visitor should not throw an exception! " +  e.getMessage());
		}
	}   




  	public Node[] getTopologicallyOrderedNodes(Sequence sequence)
	{	  
		VisibleNodeCollector collector = new VisibleNodeCollector();

		try
		{
			NodeTraverser.traverseTopological(sequence, collector);
		}
		catch (Exception x)
		{
            LOG.log(Priority.ERROR, "VisibleNodeCollector must not throw an exception!", x);
			throw new IllegalStateException("Should not reach here!");
		}	

		return collector.getNodes();
	}

	
	/**
	 * Width follows the header columns. Height is the lowest node edge or the cycle line,
	 * whichever is greater. When that falls short of the viewport, it grows to the viewport plus
	 * ODCEditorConfiguration.BOTTOM_INDENTATION. The timeline adds the scroll bar height back in.
	 */
	private void calculatePanelSizes()
	{
		headerSize = calculateHeaderSize();

		int width = headerSize.width;
		final Dimension nodeSize = extractSize(nodeBounds.elements());
		int height = nodeSize.height;
		
		// check cycle line
		int cycleHeight = coordinateSystem.getYForTime(sequence.getSequenceEnd().getLastCycleTime());
		height = Math.max(height, cycleHeight);
		
		if (height < getTotalHeight())
			height = getTotalHeight() + ODCEditorConfiguration.BOTTOM_INDENTATION;
		
		graphSize = new Dimension(width, height);
		timelineSize = new Dimension(TIME_LINE_WIDTH, height + horizontalScrollBarHeight);
	}

	/**
	 * For example, a rightmost column at x 34 and width 8 gives 42, and adding the right inset of
	 * 1 makes a header width of 43.
	 */
	public Dimension calculateHeaderSize()
	{
		Dimension size = extractSize(aggregateBounds.elements());

		size.width += aggregateHeaderInsets.right;
		size.height += aggregateHeaderInsets.bottom;

		return size;
	}

	void setNodeTop(Node node, int top)
	{
		nodeTopMap.put(node, new Integer(top));
	}
	
	/**
	 * Throws a NullPointerException if no top was stored for the node.
	 */
	public int getNodeTop(Node node)
	{
		Integer top = (Integer) nodeTopMap.get(node);
		
		return top.intValue();
	}

	public void setNodeBounds(Node node, Rectangle bounds)
	{
		nodeBounds.put(node, bounds);
	}
	
	/**
	 * Returns null for a node whose bounds were never set.
	 */
	public Rectangle getBounds(Node node)
	{
		return (Rectangle) nodeBounds.get(node);
	}
	
	public Rectangle getBounds(Aggregate aggregate)
	{
		return (Rectangle) aggregateBounds.get(aggregate);
	}
	
	/**
	 * Returns the live table, so changes made by the caller affect later layout steps.
	 */
	public Hashtable getAggregateBounds()
	{
		return aggregateBounds;
	}
	
	public int getTrackLeft(Aggregate aggregate)
	{
		return getBounds(aggregate).x;
	}
	
	public int getTrackWidth(Aggregate aggregate)
	{
		return getBounds(aggregate).width;
	}
	
	/**
	 * The trace sits inside the column, indented by the action insets: 1 px on each side, so it is
	 * 2 px narrower than the column.
	 */
	public int getTraceLeft(Aggregate aggregate)
	{
		return getBounds(aggregate).x + actionInsets.left;
	}
	
	public int getTraceWidth(Aggregate aggregate)
	{
		return getBounds(aggregate).width - actionInsets.left - actionInsets.right;
	}
	
	/**
	 * Only valid after layout(), and only for nodes the trace start calculator stored; otherwise
	 * the unboxing fails.
	 */
	public int getTraceStartPosition(Node node)
	{
		Integer position = (Integer) nodeTraceStartPositions.get(node);
		
		return position.intValue();
	}

	public int limitToTracePosition(ProvideConditionNode node, int position)
	{
		int startPosition = getTraceStartPosition(node);
		IProvideConditionAction action = node.getConditionAction(); 
		int stopPosition = action.getPosition();

		// The start is adjusted for the movement direction before clamping, the same way
		// getRatioForPosition does it.
		startPosition = Position.correctMovementStartPosition(action.getDirection(), startPosition, stopPosition);
		return Position.limit(position, startPosition, stopPosition);
	}

	/**
	 * Berechnet den Prozentsatz der Position innerhalb der Trace
	 * @return float der den Prozentsatz darstellt, z.B.: 0.5f für 50 %
	 */
	public float getRatioForPosition(ProvideConditionNode node, int position)
	{
		int startPosition = getTraceStartPosition(node);
		IProvideConditionAction action = node.getConditionAction(); 
		int stopPosition = action.getPosition();

		startPosition = Position.correctMovementStartPosition(action.getDirection(), startPosition, stopPosition);

		// A zero-length trace returns 0 instead of dividing by zero.
		if (startPosition == stopPosition)
			return 0f;

		position = Position.limit(position, startPosition, stopPosition);
		
		// For example, start 100, stop 300 and position 200 give 0.5. Reversed, start 300, stop
		// 100 and position 200 give -100 / -200 = 0.5.
		return (float)(position - startPosition) / (float)(stopPosition - startPosition);
	}

	public Dimension getGraphSize()
	{
		return graphSize;
	}

	public Dimension getAggregateHeaderSize()
	{
		return headerSize;
	}

	/**
	 * Unlike getAggregateTotalWidth, this uses the default width and leaves out the column gap.
	 */
	public int getDefaultAggregateColumnWidth()
	{
		return viewSettings.getDefaultAggregateWidth() + aggregateBorder.left + aggregateBorder.right;
	}
	
	public int getAggregateColumnDistance()
	{
		return aggregateColumnDistance;
	}

	public NodeIntervalMap getMinimizableNodes()
	{
		return minimizableNodes;
	}

	public Dimension getTimelineSize()
	{
		return timelineSize;
	}


	/**
	 * Gives the furthest right and bottom edges of all rectangles, and 0 × 0 for none. Rectangles
	 * shared by a collapsed set are counted more than once, which does not change the maximum.
	 */
	private Dimension extractSize(Enumeration it)
	{
		Dimension size = new Dimension();
			
		while (it.hasMoreElements()) 
		{
			Rectangle bounds = (Rectangle) it.nextElement();
			size.width = Math.max(size.width, bounds.x + bounds.width);
			size.height = Math.max(size.height, bounds.y + bounds.height);
		}

		return size;
	}

	
	/**
	 * Null until layout() has run.
	 */
	public Node[] getNodes()
	{
		return visibleNodes;
	}
}
