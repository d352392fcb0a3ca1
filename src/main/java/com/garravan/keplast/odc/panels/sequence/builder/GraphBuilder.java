package com.garravan.keplast.odc.panels.sequence.builder;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.AggregateImageProvider;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.ActionStateUpdater;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.AggregateSet;
import com.garravan.keplast.odc.model.core.AggregateSetEnumeration;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.Branch;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchCalculator;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.traversal.NodeTraverser;
import com.garravan.keplast.odc.panels.components.AggregateOverlay;
import com.garravan.keplast.odc.panels.parts.AggregatePart;
import com.garravan.keplast.odc.panels.sequence.ICoordinateSystem;
import com.garravan.keplast.odc.panels.sequence.IViewSettings;
import com.garravan.keplast.odc.panels.sequence.TimeGrid;
import com.garravan.keplast.odc.panels.sequence.TimeLine;
import com.garravan.keplast.odc.panels.sequence.TimePanel;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is responsible for building the sequence.
 */
public class GraphBuilder {

	// Logger
	private static Category LOG = Category.getInstance(GraphBuilder.class.getName());

	// The view settings used to build.
	private IViewSettings viewSettings;

	// Image provider for aggregate images
	private AggregateImageProvider aggregateImageProvider;

	// Panels to be built.
	private PartContainer aggregatePanel;
	private PartContainer sequencePanel;
	private PartContainer timelinePanel;

	// Models to be displayed.
	private Aggregate[] aggregates;
	private Sequence sequence;

	// Extent of the view.
	private int upperExtent;
	private int lowerExtent;
	private int iWidth;
	private int iHeight;
	private int horizontalScrollBarHeight;

	// The current coordinate system.
	private ICoordinateSystem coordinateSystem;

	// The height of a major time step on the time line.
	// This value can be used by other builders.
	private int mainTimeStepHeight;

	private CriticalNodes criticalNodes;

	private boolean valid;

	private LayoutManager manager;

	private IMessageProvider messageProvider;

	private ICoreMessageProvider coreMessageProvider;

	/**
	 * Stays -1 until setMode is called. Only 1 enables the read-only markers.
	 */
	private int iMode = -1;

	private boolean bShowGrid = ODCEditorConfiguration.showGrid;
	
	private boolean bWrapAround;


	/**
	 * Initializes the fields of this object.
	 */
	public GraphBuilder(AggregateImageProvider aggregateImageProvider) {
		this.aggregateImageProvider = aggregateImageProvider;
		valid = true;
	}


	/**
	 * Sets the panel's upper and lower extent.
	 */
	public void setExtent(int upperExtent, int lowerExtent) {
		this.upperExtent = upperExtent;
		this.lowerExtent = lowerExtent;
	}
	
	public void setWrapAround(boolean value) {
		bWrapAround = value;
	}

	/**
	 * Sets the view settings used when building the panels.
	 */
	public void setViewSettings(IViewSettings viewSettings) {
		this.viewSettings = viewSettings;
	}


	/**
	 * Sets the panel that holds the aggregate header.
	 */
	public void setAggregatePanel(PartContainer aggregatePanel) {
		this.aggregatePanel = aggregatePanel;
	}

	/**
	 * Returns the desired coloring mode.
	 */
	private int getBranchColoringMode() {
		return viewSettings.getBranchColoringMode();
	}

	private int getPathHighlightingMode() {
		return viewSettings.getPathHighlightingMode();
	}

	/**
	 * Sets the panel to display the sequence in.
	 */
	public void setSequencePanel(PartContainer sequencePanel) {
		this.sequencePanel = sequencePanel;
	}

	/**
	 * Sets the time line panel to use when building the sequence.
	 */
	public void setTimelinePanel(PartContainer timelinePanel) {
		this.timelinePanel = timelinePanel;
	}


	/**
	 * Sets the aggregates to display.
	 */
	public void setAggregates(Aggregate[] aggregates) {
		this.aggregates = aggregates;
	}


	/**
	 * Sets the sequence to display.
	 */
	public void setSequence(Sequence sequence) {
		this.sequence = sequence;
	}

	/**
	 * Sets the size of the panel that contains the sequence.
	 */
	public void setSequencePanelSize(int width, int height, int horizontalScrollBarHeight) {
		this.iWidth = width;
		this.iHeight = height;
		this.horizontalScrollBarHeight = horizontalScrollBarHeight;
	}

	/**
	 * Sets the message provider that supplies messages from failures in the core.
	 * 
	 * @param coreMessageProvider The message provider to use as coreMessageProvider.
	 */
	public void setCoreMessageProvider(ICoreMessageProvider coreMessageProvider) {
		this.coreMessageProvider = coreMessageProvider;
	}

	/**
	 * Sets the message provider to use when building the sequence.
	 * 
	 * @param messageProvider The message provider to use as messageProvider.
	 */
	public void setMessageProvider(IMessageProvider messageProvider) {
		this.messageProvider = messageProvider;
	}


	/**
	 * Returns the current coordinate system for the graph builder.
	 */
	public ICoordinateSystem getCoordinateSystem() {
		return coordinateSystem;
	}


	/**
	 * Returns the height of a main time step on the time line.
	 * 
	 * @return Height of a main time step.
	 */
	public int getMainTimeStepHeight() {
		return mainTimeStepHeight;
	}


	/**
	 * Sets a mode to control optional features like read-only.
	 *
	 * @param iMode The mode; 1 additionally creates the read-only markers.
	 */
	public void setMode(int iMode) {
		this.iMode = iMode;
	}

	/**
	 * Builds the sequence.
	 */
	public void build(LayoutManager manager, ActionStateUpdater actionStateUpdater) {
		// The coordinate system is taken first, because the time line, traces and lines below all
		// read it.
		coordinateSystem = manager.getCoordinateSystem();

		// Get the size of the aggregate header.
		Dimension aggregateHeaderSize = manager.getAggregateHeaderSize();

		// Set the preferred size for the panels.
		((KvPanel) aggregatePanel).setPreferredSize(new Dimension(aggregateHeaderSize.width + 300, aggregateHeaderSize.height));

		// The manager's dimension is copied, so adding lowerExtent does not change the size the
		// manager reports.
		Dimension graphSize = new Dimension(manager.getGraphSize());
		graphSize.height += lowerExtent;

		((KvPanel) sequencePanel).setPreferredSize(graphSize);

		Dimension timelineSize = new Dimension(manager.getTimelineSize());
		timelineSize.height += lowerExtent;
		((KvPanel) timelinePanel).setPreferredSize(timelineSize);

    // critical path highlighting
    if (this.getPathHighlightingMode() == 2) {
      // Must run before the creators below, because each of them receives criticalNodes at
      // construction.
      this.criticalNodes = CriticalNodes.getCriticalNodes(this.sequence);
    }

		Node[] nodes = manager.getNodes();
		
		// First create creators for markers (i.e. errors and warnings).
		createMarkers(manager, nodes);
		
		// read-only mode
		if (this.iMode == 1) {
			createReadOnlyMarkers(manager, nodes);
		}

		// Create the aggregate images and single components for overlays.
		buildHeader(manager, true);
		
		// Build the time line.
		fillTimeLine(this.coordinateSystem);

		// Create the connectors for drawing lines for branching.
		// The line width is zoom dependent.
		float lineWidth = getLineWidth();
		// The stop time is passed as the sequence duration that the connectors are drawn against.
		createConnectors(manager, nodes, this.sequence.getSequenceEnd().getStopTime(), lineWidth, this.bWrapAround);

		createTraces(manager, nodes, lineWidth);

		// Find nodes that are in the current viewing range but have their
		// predecessors outside and vice versa and create overlay markers for
		// them.
		findOverlayedNodes(manager, nodes);

		// Create creators for action components on trace lines.
		createActions(manager, actionStateUpdater, nodes, lineWidth);

		// This runs after the action parts exist, since only parts already in the sequence panel
		// get a branch color.
		colorBranches(this.sequencePanel.getParts());

		// Draw the start and stop lines.
		createSequenceStartStopLines(manager, (KvPanel)this.sequencePanel, this.sequence, graphSize.width);

		// Create a grid, if desired.
		if (bShowGrid) {
			createGrid(manager, (KvPanel)this.sequencePanel, this.sequence, graphSize.width);
		}

		createPartialSequences((KvPanel)this.sequencePanel, manager);

		// Create the background tracks last, because they should not cover anything.
		createTracks((KvPanel)this.sequencePanel, graphSize.height, manager, IColors.TRACK, false);

		((Component) this.aggregatePanel).repaint();
	}


	/**
	 * Creates and returns a new {@link LayoutManager}.
	 */
	public LayoutManager createLayoutManager() {
		// The new manager is kept in a field, so getLastLayoutManager returns the latest manager,
		// including the one made by buildAggregates.
		manager = new LayoutManager(viewSettings);
		manager.setSequenceTop(this.upperExtent);

		// Set the size of the sequence panel.
		manager.setSize(this.iWidth, this.iHeight, this.horizontalScrollBarHeight);

		// Build the rest.
		manager.setAggregates(this.aggregates);
		manager.setSequence(this.sequence);
		return manager;
	}


	/**
	 * Returns the {@link LayoutManager} used on the last sequence build.
	 */
	public LayoutManager getLastLayoutManager() {
		return manager;
	}


	/**
	 * Returns whether building was successful - i.e. no error occured.
	 * Note that warnings aren't counted as errors.
	 */
	public boolean isValid() {
		return valid;
	}


	/**
	 * Builds the header.
	 */
	private void buildHeader(LayoutManager manager, boolean applyViewSettings) {
		Dimension dim = ((KvPanel) this.aggregatePanel).getPreferredSize();
		int insetBottom = dim.height;
		if (applyViewSettings) {
			// Create the full height overlay images for disabled and collapsed aggregates.
			createAggregateSetOverlay(manager, insetBottom);
		}

		// Create the background for the track headers.
		// It has to be put on top of the overlays, because
		// they should be running only down to its top.
		createAggregateImages(manager, applyViewSettings);
		createAggregateSetBackground(manager, insetBottom - manager.getInsetsAggregateHeader().bottom);

		// Create the tracks using the header track color / no separator color.
		createTracks((KvPanel) this.aggregatePanel, insetBottom, manager, IColors.TRACK_HEADER, true);
	}


	/**
	 * Builds the aggregates without any actions.
	 */
	public LayoutManager buildAggregates() {
		// This builds only the header, without applying view settings. Every aggregate gets an
		// image, and no overlays are created.
		LayoutManager manager = createLayoutManager();
		manager.layoutAggregates(false);
		coordinateSystem = manager.getCoordinateSystem();
		Dimension aggregateHeaderSize = manager.calculateHeaderSize();
		((KvPanel) this.aggregatePanel).setPreferredSize(aggregateHeaderSize);
		buildHeader(manager, false);

		return manager;
	}


	/**
	 * Returns the line width to use when connecting elements.
	 */
	private float getLineWidth() {
		// zoomLevel is the default height per second divided by the current one, so zooming in
		// gives thicker lines. For example, with a default of 10 and a current of 20, the level is
		// 0.5 and the width is 3. With a current of 5, the level is 2.0 and the width is 2. A
		// current of 0 gives Infinity or NaN, and both fall through to 1.
		if (ODCEditorConfiguration.bZoomDependendLineThickness) {
			// Set the line thickness depending on the zoom level.
			float defaultHeightPerSecond = viewSettings.getDefaultHeightPerSecond();
			float heightPerSecond = viewSettings.getHeightPerSecond();
			float zoomLevel = defaultHeightPerSecond / heightPerSecond;

			if (zoomLevel <= 1.0f) {
				return 3.0f;
			} else if (zoomLevel <= 2.0f) {
				return 2.0f;
			} else {
				return 1.0f;
			}
		} else {
			// Set the lines to a thickness of 2.
			return 2;
		}
	}

	/**
	 * Assigns a background color according to the branch an action belongs to.
	 */
	private void colorBranches(Vector vNodes) {
		// Mode 0 leaves every part's color untouched.
		if (getBranchColoringMode() == 0) {
			// -> 0 means no branch coloring
			return;
		}
		
		BranchCalculator branchCalculator = new BranchCalculator();
		branchCalculator.initialize(this.sequence.getGraph());
		Color[] colors = createBranchColors(branchCalculator.getBranches());
		
		for (int i = 0, n = vNodes.size(); i < n; i++) {
			// Every part in the sequence panel is assumed to have a Node as its model.
			IPart actionPart = (IPart) vNodes.elementAt(i);
			Node node = (Node) actionPart.getModel();
			
			Branch branch = branchCalculator.getBranch(node);
			// Nodes outside every branch keep their current color.
			if (branch == null) {
				continue;
			}
			
			// The colors array is indexed by a branch's position in getBranches(), so this lookup
			// assumes each branch id equals that position.
			Color backgroundColor = colors[branch.getId()];
			actionPart.setPartColor(backgroundColor);
		}
	}
	
	
	/**
	 * Returns one color per branch, in the order of branches. Index 0 yields the standard action
	 * background. Index k > 0 yields mainColors[(k - 1) % mainColors.length]. With three main
	 * colors, index 4 gives (4 - 1) % 3 = 0, the first color again. colorIndex carries over from
	 * one branch to the next, so the result depends on the order of branches.
	 */
	private Color[] createBranchColors(Branch[] branches) {
		// -> Color index 0 means the standard action background.
		// -> Color indices > 0 select one of the action background colors,
		//    cycling through them.

		// -> Variables for coloring algorithm:
		Color colors[] = new Color[branches.length];
		Color[] mainColors = IColors.ACTION_BACKGROUND_COLORS;
		int colorIndex = 0;
		Hashtable branchColorIndexMap = new Hashtable();
		// Last branch begin in the main branch that started a new level.
		BranchBegin lastParentBeginInMain = null;

		for (int i = 0; i < colors.length ; i++) {
			Branch branch = branches[i];

			// Mode 2 colors every branch level. Any other nonzero mode uses only the two
			// alternating tones.
			if (this.getBranchColoringMode() == 2) {
				// Full tree depth:
				if (branch.isMainBranch()) {
					// -> Standard tone.
					colorIndex = 0;
				} else {
					// -> All branches.
					//    Need to differentiate between the first branch starting at a new begin node in the main branch and
					//    the following branches.
					BranchBegin parentBeginInMain = getParentBranchBeginInMainBranch(branch);
					// A branch counts as starting a new level only if its parent is the main
					// branch, its begin node differs from the last one that started a level, and a
					// visible node precedes that begin node. Any other branch takes the next index
					// after the previous branch's.
					if (parentBeginInMain == null || lastParentBeginInMain == parentBeginInMain
					||  !isVisibleNodeBefore(parentBeginInMain)) {
						// Following branches.
						colorIndex++;
					} else {
						// New level.
						lastParentBeginInMain = parentBeginInMain;
						colorIndex = 1;
					}
				}
			} else {
				// Limited tree depth: only two tone variations are used.
				if (!branch.isMainBranch()) {
					BranchBegin parentBeginInMain = getParentBranchBeginInMainBranch(branch);
					// In this mode the stored indices alternate between 1 and 2. A new level
					// stores 1, the next branch at a different begin stores 2, then 1 again. A
					// branch whose parent is not the main branch keeps the previous index, so its
					// stored value can exceed 2. The modulo at the color lookup wraps it back into
					// range.
					if (parentBeginInMain != null && lastParentBeginInMain != parentBeginInMain
					&&  isVisibleNodeBefore(parentBeginInMain)) {
						// New level.
						lastParentBeginInMain = parentBeginInMain;
						colorIndex = 0;
					} else if (parentBeginInMain != null) {
						// Alternate between the two tones.
						if (colorIndex >= 2) {
							colorIndex = 0;
						} else {
							colorIndex = 1;
						}
					}
					// compute index of the current branch depending on its begin node
					BranchBegin branchBegin = branch.getBranchBegin();
					// branches with the same begin node share the same index
					Integer colorIndex2 = (Integer) branchColorIndexMap.get(branchBegin);
					// The first branch seen at a begin node fixes the index for every later branch
					// at that node. Those later branches reuse the stored value even if the
					// alternation above moved on.
					if (colorIndex2 == null) {
						colorIndex2 = new Integer(colorIndex + 1);
						branchColorIndexMap.put(branchBegin, colorIndex2);
					}
					colorIndex = colorIndex2.intValue();
				}
			}
			// -> Colors:
			if (colorIndex == 0) {
				colors[i] = IColors.ACTION_BACKGROUND;
			} else {
				int lightDarkIndex = (colorIndex - 1) % (mainColors.length);
				colors[i] = mainColors[lightDarkIndex];
			}
		}
		return colors;
	}


	/**
	 * Returns the branch's own begin node, not the parent's, when the parent is the main branch.
	 * Otherwise it returns null. Callers pass only non-main branches, whose parent is assumed
	 * non-null.
	 */
	private BranchBegin getParentBranchBeginInMainBranch(Branch branch) {
		Branch parentBranch = branch.getParent();
		if (parentBranch.isMainBranch()) {
			return branch.getBranchBegin();
		} else {
			return null;
		}
	}


	/**
	 * Follows only the first predecessor at each step. Returns true at the first node that is not
	 * hidden. Returns false on reaching the graph start or a BranchEnd, because a node behind a
	 * branch end belongs to another branch. The loop ends only if the first-predecessor chain has
	 * no cycle.
	 */
	private boolean isVisibleNodeBefore(BranchBegin bb) {
		Node node = bb;
		while (true) {
			if (node.getPredecessors().size() <= 0) {
				return false;
			}
			node = node.getFirstPredecessor();
			if (node instanceof BranchEnd) {
				return false;
			}
			if (!node.isHidden()) {
				return true;
			}
		}
	}


	/**
	 * Adds markers for disabled or collapsed aggregates.
	 */
	private void createAggregateSetOverlay(LayoutManager manager, int height) {
		for (int i = 0, n = this.aggregates.length; i < n; ++i) {
			Aggregate aggregate = this.aggregates[i];

			// Build the overlay for disabled aggregates only.
			// (Collapsed AggregateSets will be handled later.)
			if (!aggregate.isEnabled() && !aggregate.isCollapsed()) {

				// Create the overlay for a disabled aggregate.
				Rectangle rectangle = getAggregateTrackBounds(manager, aggregate, height);

				// Tracks 3 pixels wide or narrower get no disabled overlay.
				if (rectangle.width > 3) {
					AggregateOverlay overlay = new AggregateOverlay(IODCEditorImages.AGGREGATE_DISABLED);
					overlay.setBounds(rectangle);
					((Container) this.aggregatePanel).add(overlay);
				}
			}
		}

		AggregateSetEnumeration enumeration = new AggregateSetEnumeration(this.aggregates);
		for (; enumeration.hasMoreElements();) {
			AggregateSet aggregateSet = enumeration.nextAggregateSet();

			if (!aggregateSet.isCollapsed()) {
				continue;
			}

			// Create an overlay for a collapsed AggregateSet.
			AggregateOverlay overlay = new AggregateOverlay(IODCEditorImages.AGGREGATES_COLLAPSED);
			// One overlay spans all tracks of a collapsed set, instead of one overlay per
			// aggregate.
			overlay.setBounds(getBounds(manager, aggregateSet, height));
			((Container) this.aggregatePanel).add(overlay);
		}
	}


	/**
	 * Returns the track bounds for the given aggregate with the given height.
	 */
	private Rectangle getAggregateTrackBounds(LayoutManager manager, Aggregate aggregate, int height) {

		int left = manager.getTrackLeft(aggregate);
		int width = manager.getTrackWidth(aggregate);
		return new Rectangle(left, 0, width, height);
	}


	/**
	 * Creates the background for the track headers.
	 */
	private void createAggregateSetBackground(LayoutManager manager, int height) {
		AggregateSetEnumeration enumeration = new AggregateSetEnumeration(this.aggregates);
		for (; enumeration.hasMoreElements();) {
			AggregateSet aggregateSet = enumeration.nextAggregateSet();
			Rectangle bounds = getBounds(manager, aggregateSet, height);

			// One background per aggregate set.
			KvPanel background = new KvPanel();
			background.setBounds(bounds);
			background.setBackground(IColors.TRACK_HEADER);
			((Container) this.aggregatePanel).add(background);
		}
	}


	/**
	 * Returns the bounds spanning all tracks of the given AggregateSet.
	 */
	private Rectangle getBounds(LayoutManager manager, AggregateSet aggregateSet, int height) {

		// Requires at least one aggregate in the set, since aggregates[0] is read unconditionally.
		// Right edges are inclusive. For example, with tracks at left 10 and left 20, each 5 wide,
		// right becomes max(14, 24) = 24. The width is then 24 - 10 + 1 = 15.
		Aggregate[] aggregates = aggregateSet.getAggregates();

		// Intialize it with the first aggregate's values.
		int left = manager.getTrackLeft(aggregates[0]);
		int right = left + manager.getTrackWidth(aggregates[0]) - 1;

		for (int i = 1; i < aggregates.length; i++) {
			Aggregate aggregate = aggregates[i];
			int dummyLeft = manager.getTrackLeft(aggregate);
			int dummyRight = dummyLeft + manager.getTrackWidth(aggregate) - 1;

			left = Math.min(left, dummyLeft);
			right = Math.max(right, dummyRight);
		}

		return new Rectangle(left, 0, right - left + 1, height);
	}


	/**
	 * Creates the aggregate images (plus text) for the aggregates.
	 * If <code>applyViewSettings</code> is <code>true</code> then
	 * only visible and not collapsed aggregates get an image, and each
	 * collapsed aggregate set gets one image - else every aggregate gets an image.
	 */
	private void createAggregateImages(LayoutManager manager, boolean applyViewSettings) {

		// Create a component for each aggregate if needed or if they are to be ignored.
		for (int i = 0, n = this.aggregates.length; i < n; ++i) {
			Aggregate aggregate = this.aggregates[i];

			// The image iff the aggregate is visible and not collapsed
			// or the aggregate image creation shouldn't consider the view settings.
			boolean create = aggregate.isVisible() && !aggregate.isCollapsed();

			// When view settings apply, hidden and collapsed aggregates get no image of their own.
			if (applyViewSettings && !create) {
				continue;
			}

			Image image = this.aggregateImageProvider.getImage(aggregate);
			addAggregateImage(manager, aggregate, image);
		}

		// Only add images for the collapsed if we should apply the view settings.
		if (!applyViewSettings) {
			return;
		}

		// Add images for the collapsed aggregate sets.
		AggregateSetEnumeration enumeration = new AggregateSetEnumeration(this.aggregates);
		for (; enumeration.hasMoreElements();) {
			AggregateSet aggregateSet = enumeration.nextAggregateSet();

			// Ignore not collapsed AggregateSets.
			if (!aggregateSet.isCollapsed()) {
				continue;
			}

			Image image = this.aggregateImageProvider.getImage(aggregateSet);

			// A collapsed set's image is placed at the bounds of its first aggregate.
			Aggregate aggregate = aggregateSet.getAggregates()[0];
			addAggregateImage(manager, aggregate, image);
		}
	}


	private void addAggregateImage(LayoutManager manager, Aggregate aggregate, Image image)  {
		// The manager's bounds are copied, so the part never shares that rectangle with the
		// manager.
		Rectangle realBounds = new Rectangle(manager.getBounds(aggregate));
		int imageWidth = realBounds.width - 24;

		AggregatePart component = new AggregatePart(aggregate, image, imageWidth, realBounds);
		component.setBounds(realBounds);
		((Container)this.aggregatePanel).add(component);
	}


	/**
	 * Creates the time line and adds it to the time line panel.
	 */
	private void fillTimeLine(ICoordinateSystem coordinateSystem) {
		// The time line runs up to the stop time or the last cycle time, whichever is later.
		int constrainY = Math.max(this.sequence.getSequenceEnd().getStopTime(), this.sequence.getSequenceEnd().getLastCycleTime());
		// The time line ends at the stop time or the last cycle time, whichever is later, so
		// cycles running past the stop stay visible.
		TimeLine timeLine = new TimeLine(this.messageProvider, coordinateSystem, this.sequence.getStartTime(), constrainY);
		timeLine.setBounds(0, 0, ((KvPanel) this.timelinePanel).getPreferredSize().width, ((KvPanel) this.timelinePanel).getPreferredSize().height);

		// Add timeline to the time line panel.
		((Container) this.timelinePanel).add(timeLine);

		// Now we know for sure what the main steps are. So we get the correct offset height
		// for the main step.
		mainTimeStepHeight = coordinateSystem.getHeightForDuration(((TimePanel) timeLine).getTimeLineStepDuration());
	}
	

	/**
	 * Creates the markers.
	 */
	private void createMarkers(LayoutManager manager, Node[] nodes) {
		
		MarkerCreator markerCreator = new MarkerCreator(manager, this.criticalNodes, this.sequencePanel);
		markerCreator.initialize(this.aggregates, false);

		try {
			for (int i = 0; i < nodes.length; i++) {
				Node node = nodes[i];
				node.accept(markerCreator);
			}
			markerCreator.markAggregatesWithErrors(this.aggregatePanel);
			// Only errors make the build invalid. Warnings found by the marker creator leave valid
			// true.
			this.valid = !markerCreator.containsErrors();
		} catch (Exception e) {
			LOG.log(Priority.ERROR, "MarkerCreator must not throw an exception!", e);
			// Any failure in a visitor aborts the whole build with an IllegalStateException.
			// Components already added to the panels stay in place.
			throw new IllegalStateException("MarkerCreator must not throw an exception! " + e);
		}
	}
	

	private void createReadOnlyMarkers(LayoutManager manager, Node[] nodes) {
		
		ReadOnlyMarkerCreator mc = new ReadOnlyMarkerCreator(manager, this.criticalNodes, this.sequencePanel);
		mc.initialize(this.aggregates, false);
		
		try {
			for (int i = 0; i < nodes.length; i++) {
				Node node = nodes[i];
				node.accept(mc);
			}
		} catch (Exception e) {
			LOG.log(Priority.ERROR, "ReadOnlyMarkerCreator must not throw an exception!", e);
			throw new IllegalStateException("ReadOnlyMarkerCreator must not throw an exception! " + e);
		}
	}
	

	/**
	 * Creates the connectors.
	 */
	private void createConnectors(LayoutManager manager, Node[] nodes, int sequenceDuration, float lineWidth, boolean wrapAround) {

		ConnectorCreator connectorCreator = new ConnectorCreator(manager, this.criticalNodes, this.sequencePanel, sequenceDuration, lineWidth, wrapAround);
		
		// With critical nodes the nodes are visited in two stages (stage 1 first, then stage 0),
		// otherwise only in stage 0.
		connectorCreator.initialize(this.aggregates, true);
		connectorCreator.setNumberOfStages(1);

		try {
			// Stage 1 visits every node once for critical nodes only. Stage 0 then visits every
			// node again, and that pass always runs. The number of stages is set before any visit
			// so the creator knows whether a second pass follows.
			if (this.criticalNodes != null) {
				connectorCreator.setNumberOfStages(2);
				connectorCreator.setStage(1);
				for (int i = 0; i < nodes.length; i++) {
					Node node = nodes[i];
					node.accept(connectorCreator);
				}
			}
			connectorCreator.setStage(0);
			for (int i = 0; i < nodes.length; i++) {
				Node node = nodes[i];
				node.accept(connectorCreator);
			}
		} catch (Exception e) {
			LOG.log(Priority.ERROR, "ConnectorCreator must not throw an exception!", e);
			throw new IllegalStateException("ConnectorCreator must not throw an exception! " + e);
		}
	}

	/**
	 * Creates the traces.
	 */
	private void createTraces(LayoutManager manager, Node[] nodes, float lineWidth) {

		TraceCreator traceCreator = new TraceCreator(manager, this.criticalNodes, this.sequencePanel, lineWidth, getPathHighlightingMode());
		traceCreator.initialize(this.aggregates, true);

		try {
			for (int i = 0; i < nodes.length; i++) {
				Node node = nodes[i];
				node.accept(traceCreator);
			}
			// Complete the traces and register them at the respective aggregates.
			Sequence sequence = this.sequence;
			int y = sequence.getSequenceEnd().getStopTime();

			// A stop time of 0 or less leaves the traces uncompleted and unregistered at their
			// aggregates.
			if (y > 0) {
				ICoordinateSystem coordinateSystem = manager.getCoordinateSystem();
				y = coordinateSystem.getYForTime(y);
				traceCreator.complete(this.aggregates, y);
			}

		} catch (Exception e) {
			LOG.log(Priority.ERROR, "TraceCreator must not throw an exception!", e);
			throw new IllegalStateException("TraceCreator must not throw an exception! " + e);
		}
	}


	/**
	 * Creates the action markers.
	 *
	 * @param manager the layout manager
	 * @param actionStateUpdater the updater for the action states
	 * @param nodes the nodes to visit
	 * @param lineWidth the line width
	 */
	private void createActions(LayoutManager manager, ActionStateUpdater actionStateUpdater, Node[] nodes, float lineWidth) {
		// The action border width must be an integer value.
		int actionBorderWidth = (int) (lineWidth + 0.5f);
		if (actionBorderWidth <= 0) {
			actionBorderWidth = 1;
		}

		ActionCreator actionCreator = new ActionCreator(manager, actionStateUpdater, this.criticalNodes, this.sequencePanel, this.messageProvider, this.coreMessageProvider, actionBorderWidth, this.iMode);
		actionCreator.initialize(this.aggregates, true);

		try {
			for (int i = 0; i < nodes.length; i++) {
				Node node = nodes[i];
				node.accept(actionCreator);
			}
		} catch (Exception e) {
			LOG.log(Priority.ERROR, "ActionCreator must not throw an exception!", e);
			throw new IllegalStateException("ActionCreator must not throw an exception! " + e);
		}
		actionCreator.resume();
	}


	/**
	 * Finds nodes that are in the current viewing range but have their
	 * predecessors outside and vice versa and inserts overlay markers for
	 * them.
	 */
	private void findOverlayedNodes(LayoutManager manager, Node[] nodes) {
		OverlayDetector detector = new OverlayDetector(manager, this.sequencePanel, this.messageProvider, this.coreMessageProvider, true);

		try {
			// The detector needs topological order, so a node is seen after its predecessors. The
			// overlays are created only after the traversal has finished.
			NodeTraverser.traverseTopological(this.sequence, detector);
		} catch (Exception e) {
			LOG.log(Priority.ERROR, "OverlayDetector must not throw an exception!", e);
			throw new IllegalStateException("OverlayDetector must not throw an exception! " + e);
		}

		// Create the overlays contained by the detector.
		detector.createOverlayElements();
	}


	/**
	 * Computes the node order and breadth of the aggregates and updates their ranges.
	 */
	public void createAggregateActionTrack() {
		// The node order must be computed and the breadth set before the range updater runs, since
		// the ranges are updated in a second, separate traversal.
		AggregateNodeOrderCreator orderCreator = new AggregateNodeOrderCreator(this.sequence.getGraph().getAggregateNodeMap());
		orderCreator.initialize();

		try {
			NodeTraverser.traverseTopological(this.sequence, orderCreator);
		} catch (Exception ex) {
			LOG.log(Priority.ERROR, "AggregateNodeOrderCreator must not throw an exception!", ex);
			throw new IllegalStateException("AggregateNodeOrderCreator must not throw an exception! " + ex);
		}

		orderCreator.setAggregateBreadth();

		AggregateRangeUpdater actionRangeUpdater = new AggregateRangeUpdater();

		try {
			NodeTraverser.traverseTopological(this.sequence, actionRangeUpdater);
		} catch (Exception ex) {
			ex.printStackTrace();
			LOG.log(Priority.ERROR, "AggregateRangeUpdater must not throw an exception!", ex);
			throw new IllegalStateException("AggregateRangeUpdater must not throw an exception! " + ex);
		}
	}


	/**
	 * Creates and inserts a grid into the given sequence panel.
	 */
	private void createGrid(LayoutManager manager, KvPanel sequencePanel, Sequence sequence, int width) {
		TimeGrid grid = new TimeGrid(manager.getCoordinateSystem(), sequence.getStartTime(), sequence.getSequenceEnd().getStopTime());
		grid.setOpaque(true);
		Dimension preferredSize = sequencePanel.getPreferredSize();
		grid.setBounds(0, 0, preferredSize.width, preferredSize.height);
		((Container) sequencePanel).add(grid);
	}

	
	/**
	 * Draws the start- and stop-time lines in the given panel, using the given width.
	 */
	private void createSequenceStartStopLines(LayoutManager manager, KvPanel panel, Sequence sequence, int width) {
		createLine(manager, panel, width, 0);

		int stopTime = sequence.getSequenceEnd().getStopTime();
		// The start line is always drawn at time 0. A stop line at time 0 or less would only
		// repeat or precede it, so it is skipped.
		if (stopTime > 0) {
			createLine(manager, panel, width, stopTime);
		}
	}

	
	/**
	 * Creates and inserts a line spanning the whole width at the given time.
	 */
	private void createLine(LayoutManager manager, KvPanel panel, int width, int time) {
		int y = manager.getCoordinateSystem().getYForTime(time);
		
		KvPanel line = new KvPanel();
		// The line is 3 pixels tall and centered on y, covering y - 1 to y + 1.
		Rectangle bounds = new Rectangle(0, y - 1, width, 3);
		line.setBackground(IColors.TIME_LINE_LINE);
		line.setBounds(bounds);
		((Container) panel).add(line);
	}


	private void createPartialSequences(KvPanel sequencePanel, LayoutManager manager) {
		try {
			NodeTraverser.traverseBreadthFirst(this.sequence, new PartialSequenceCreator(sequencePanel, this.aggregates, manager, this.viewSettings));
		} catch (Exception e) {
			LOG.log(Priority.ERROR, "SectionCreator must not throw an exception!", e);
			throw new IllegalStateException("SectionCreator must not throw an exception! " + e);
		}
	}


	/**
	 * Creates the tracks using the given aggregates and the given
	 * aggregate order layout. The height of the tracks is given in
	 * height.
	 */
	public static void createTracks(KvPanel panel, Aggregate[] aggregates, int yPosition, int height, LayoutManager manager, Color backgroundColor, boolean createSeparator, Color separatorColor) {
		int trackLeft = 0;
		int trackTop = yPosition;
		int trackHeight = height - 1;

		for (int i = 0; i < aggregates.length; i++) {
			Aggregate aggregate = aggregates[i];

			// Collapsed aggregates get no track in the header.
			if (createSeparator && aggregate.isCollapsed()) {
				continue;
			}
			// Create the background panel for the aggregate track.
			KvPanel component = new KvPanel();
			component.setBackground(backgroundColor);

			// Get the bounds from the layout manager.
			int trackWidth = manager.getTrackWidth(aggregate);

			int newTrackLeft = manager.getTrackLeft(aggregate);

			component.setBounds(newTrackLeft, trackTop, trackWidth, trackHeight);
			((Container) panel).add(component);

			// Create the separator panel for the gap between the tracks.
			if ((separatorColor != null) && (i > 0)) {
				component = new KvPanel();
				component.setBackground(separatorColor);

				int gapWidth = newTrackLeft - trackLeft;

				component.setBounds(trackLeft, trackTop, gapWidth, trackHeight);
				((Container) panel).add(component);

				// Now set the left border of the next gap to the end border of the current track.
				trackLeft = newTrackLeft + trackWidth;
			}
		}
	}


	/**
	 * Creates the tracks using the given aggregates and the given
	 * aggregate order layout. The height of the tracks is given in
	 * height. No separators are created.
	 */
	private void createTracks(KvPanel panel, int height, LayoutManager manager, Color backgroundColor, boolean createSeparator) {
		// separatorColor is always null here, so this overload never draws separators.
		createTracks(panel, this.aggregates, 0, height, manager, backgroundColor, createSeparator, null);
	}

}
