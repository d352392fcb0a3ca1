/*
 * Shows a sequence graph in four synchronised areas: an aggregate header, a timeline, the
 * scrollable sequence area and a toolbar. It switches between monitor mode (0) and teach mode (1)
 * and routes every toolbar, menu, selection and click event to the handler of the current mode.
 * Each layout discards all parts and rebuilds them with a GraphBuilder from the current graph,
 * aggregates and view settings, then restores the scroll position and selection. Long work such as
 * refreshing, applying or discarding changes runs through a LongOperationsRunner. A refresh
 * triggered by the controller is held back as a pending bit while the handler refuses to leave
 * editing. buildUI must run before setMode has any effect, and layouts need the panel to be
 * attached so that getGraphics is non-null.
 */
package com.garravan.keplast.odc.panels.sequence;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.OverlayLayout;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvMultiLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.base.diagram.util.DialogInfoAdapter;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.odc.AggregateImageProvider;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.IMode;
import com.garravan.keplast.odc.IModeChangedListener;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.commands.CommandStack;
import com.garravan.keplast.odc.commands.ICommandStack;
import com.garravan.keplast.odc.commands.ICommandStackListener;
import com.garravan.keplast.odc.model.core.ActionStateUpdater;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphValidator;
import com.garravan.keplast.odc.model.graph.IGraphChangedListener;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodePrinter;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.selection.EnabledNodesSelectionFilter;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.model.graph.selection.ISelectionFilter;
import com.garravan.keplast.odc.model.graph.selection.Selection;
import com.garravan.keplast.odc.model.graph.selection.SelectionClassifier;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.model.io.graph.NodeMatrix;
import com.garravan.keplast.odc.model.io.properties.SequenceProperties;
import com.garravan.keplast.odc.operations.IRefreshOperationCallback;
import com.garravan.keplast.odc.operations.LongOperationsRunner;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.IHandler;
import com.garravan.keplast.odc.panels.IInsertMenu;
import com.garravan.keplast.odc.panels.ILongRunningOperation;
import com.garravan.keplast.odc.panels.IMonitoringState;
import com.garravan.keplast.odc.panels.MultiSelectionMode;
import com.garravan.keplast.odc.panels.SelectionMode;
import com.garravan.keplast.odc.panels.actions.ContextMenu;
import com.garravan.keplast.odc.panels.actions.IAction;
import com.garravan.keplast.odc.panels.components.Bitmap;
import com.garravan.keplast.odc.panels.components.MinMaxButton;
import com.garravan.keplast.odc.panels.dialogs.SaveDialog;
import com.garravan.keplast.odc.panels.flow.FlowPanel;
import com.garravan.keplast.odc.panels.handlers.EditHandler;
import com.garravan.keplast.odc.panels.handlers.IgnoreHandler;
import com.garravan.keplast.odc.panels.handlers.monitor.MonitorHandler;
import com.garravan.keplast.odc.panels.operations.ApplyChangesOperation;
import com.garravan.keplast.odc.panels.operations.DiscardChangesOperation;
import com.garravan.keplast.odc.panels.operations.InitializeOperation;
import com.garravan.keplast.odc.panels.operations.RefreshOperation;
import com.garravan.keplast.odc.panels.operations.RefreshPropertiesOperation;
import com.garravan.keplast.odc.panels.parts.NodePart;
import com.garravan.keplast.odc.panels.sequence.builder.GraphBuilder;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;
import com.garravan.keplast.odc.panels.sequence.monitor.MonitorStatePanel;
import com.garravan.keplast.odc.panels.sequence.safety.StandardSafetyConditionChecker;
import com.garravan.keplast.odc.panels.toolbar.IToolbarActionSet;
import com.garravan.keplast.odc.panels.toolbar.IToolbarPopupMenuItemClickedHandler;
import com.garravan.keplast.odc.panels.toolbar.ToolbarActionSet;
import com.garravan.keplast.odc.panels.toolbar.ToolbarFactory;
import com.garravan.keplast.odc.panels.toolbar.ToolbarPopupMenu;
import com.garravan.keplast.odc.panels.tooltips.ToolTipTextProvider;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.IPartContainerAreaListener;
import com.garravan.keplast.odc.parts.IPartContainerOverpaintProvider;
import com.garravan.keplast.odc.parts.IPartContainerSelectionListener;
import com.garravan.keplast.odc.parts.IPartPressedListener;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.odc.parts.ScrollKvPanelListener;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.ListenerList;

import espial.awt.borders.LineBorder;
import espial.awt.guidef.AdjustableDef;
import espial.awt.item.Item;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Modes:
 * not set: mode == -1
 *          die faehigkeit setMode(..) aufzurufen wird durch canSetMode(..) geregelt
 * Monitor: mode == 0
 *          verlassen dieses modes wird in canSetMode(..) geregelt.
 * Teach:   mode == 1
 *          verlassen dieses modes wird in canSetMode(..) und im handler "edit" geregelt
 */
public class GraphPanel extends KvPanel implements IGraphPanel, IMode, IRefreshOperationCallback {
  private static final long serialVersionUID = -1772066719703251537L;

  /**
   * Debug switches are read once when the class loads. Each one gates a diagnostic or alternative
   * path in createUI, run, rawLayoutGraph or updateSelection.
   */
  private static final boolean DEBUG_PRINT_TIMES = ODCEditorConfiguration.DEBUG_PRINT_TIMES;
  private static final boolean DEBUG_SHOW_BOUNDS = ODCEditorConfiguration.DEBUG_SHOW_BOUNDS;
  private static final boolean DEBUG_PRINT_GRAPH = ODCEditorConfiguration.DEBUG_PRINT_GRAPH;
  private static final boolean DEBUG_SHOW_FLOW_GRAPH = ODCEditorConfiguration.DEBUG_SHOW_FLOW_GRAPH;
  private static final boolean DEBUG_VALIDATE_GRAPH = ODCEditorConfiguration.DEBUG_VALIDATE_GRAPH;
  private static final boolean DEBUG_RUN_IN_UI_THREAD = ODCEditorConfiguration.DEBUG_RUN_IN_UI_THREAD;
  private static final boolean DEBUG_USE_OFF_SCREEN_IMAGES = ODCEditorConfiguration.DEBUG_USE_OFF_SCREEN_IMAGES;

  private static final int DEFAULT_AGGREGATE_WIDTH = ODCEditorConfiguration.DEFAULT_AGGREGATE_WIDTH;
  private static final int MIN_AGGREGATE_WIDTH = ODCEditorConfiguration.MIN_AGGREGATE_WIDTH;
  private static final float MIN_ACTION_HEIGHT = ODCEditorConfiguration.MIN_ACTION_HEIGHT;
  private static final float DEFAULT_HEIGHT_PER_SECOND = ODCEditorConfiguration.DEFAULT_HEIGHT_PER_SECOND;
  /**
   * Zoom bounds are a tenth and ten times the configured default. initHightPerSecond replaces them
   * with a tenth and ten times the value it computes once aggregates are set.
   */
  private static final float MIN_HEIGHT_PER_SECOND = DEFAULT_HEIGHT_PER_SECOND / 10;
  private static final float MAX_HEIGHT_PER_SECOND = DEFAULT_HEIGHT_PER_SECOND * 10;
  private static final int TOP_INDENTATION = ODCEditorConfiguration.TOP_INDENTATION;
  private static final int BOTTOM_INDENTATION = ODCEditorConfiguration.BOTTOM_INDENTATION;

  /**
   * Bit flags OR-ed into pendingRefresh while a refresh has to wait. setHandler later runs a
   * pending sequence refresh in preference to a pending properties refresh.
   */
  private static final int REFRESH_PROPERTIES_PENDING = 0x01;
  private static final int REFRESH_SEQUENCE_PENDING = 0x02;
  /**
   * Set when refreshSequence starts a RefreshOperation and cleared only by refreshSequenceDone.
   * While it is set, further sequence refresh requests are dropped.
   */
  private boolean bIsRefreshSequenceActive = false;

  private static Category LOG = Category.getInstance(GraphPanel.class.getName());

  /**
   * Read once per class load. When it is false, setMode(1) throws and canSetMode(1) returns false.
   */
  private static boolean bTeachAllowed = ODCEditorConfiguration.isTeachModeAllowed();

  private ActionStateUpdater actionStateUpdater;

  private LongOperationsRunner operationRunner;
  private IHandler handler;
  private ListenerList modeChangedListeners;
  /**
   * Holds -1 until the first successful setMode. propertiesChanged and sequenceChanged ignore
   * notifications while it is -1.
   */
  private int mode;
  /**
   * Set at the start of buildUI. setMode returns silently while it is false, and canSetMode uses a
   * different rule then.
   */
  private boolean initializedUI;
  private IMessageProvider messageProvider;
  private CommandStack commandStack;
  /**
   * Acquired when teach mode is entered. It is released when the user cancels the teach dialog or
   * when any other mode is set.
   */
  private Locker locker;

  private ICoreMessageProvider coreMessageProvider;
  private CoreModel coreModel;
  private String[] sequenceNames;
  private Graph graph;
  private NodeMatrix nodeMatrix;
  /**
   * Copied from the builder after each layout and exposed through isGraphValid.
   */
  private boolean valid;
  /**
   * Compared with IOSupport.getPropertiesChangedCounter() to decide whether the properties shown
   * are out of date.
   */
  private int propertiesChangedCounter;
  /**
   * While true, both ...ChangedOnIEC checks report no change, so controller notifications trigger
   * no refresh. onShow clears it.
   */
  private boolean refreshPaused;
  /**
   * Combination of the REFRESH_*_PENDING bits, collected while the handler cannot leave editing
   * mode.
   */
  private int pendingRefresh;

  private IGraphChangedListener graphChangedListener;
  private ActionListener buttonClickedListener;
  private ItemListener buttonToggledListener;

  private GraphPanelLayout layout;

  private KvPanel overlayPanel;
  private MonitorStatePanel monitorState;

  private KvScrollPanel aggregateScrollPanel;
  private PartContainer aggregatePanel;
  private KvScrollPanel timelineScrollPanel;
  private PartContainer timelinePanel;
  private KvScrollPanel sequenceScrollPanel;
  private PartContainer sequencePanel;
  private ScrollKvPanelListener scrollListener;
  private Vector minMaxButtons;

  /**
   * Defaults to EnabledNodesSelectionFilter. It can be replaced through setSequenceSelectionFilter
   * and is applied on every updateSelection.
   */
  private ISelectionFilter selectionFilter;
  /**
   * Replaced with a newly classified selection on every sequence or aggregate selection change. It
   * is never cleared to null.
   */
  private ISelection selection;

  private KvPanel toolbar;
  private ToolbarActionSet toolbarActionSet;

  private KvsActionButton filePopupButton;
  private KvsActionButton editPopupButton;
  private KvsActionButton viewPopupButton;

  private AggregateImageProvider aggregateImageProvider;
  private ViewSettings viewSettings;
  /**
   * True while the user drags a zoom rectangle. It blocks mode changes in canSetMode and disables
   * drag scrolling.
   */
  private boolean chooseZoomArea;
  /**
   * Taken from the builder after each layout and used to convert between time and y pixels. It
   * stays null until the first layout, so Position and zoomTo need a completed layout.
   */
  private ICoordinateSystem coordinateSystem;

  /**
   * Each handler is created lazily on first request and reused for every later mode switch.
   */
  private IHandler handlerIgnore;
  private IHandler handlerEdit;
  private IHandler handlerMonitor;
  private KvPanel panelAggregateContainer;
  private KvPanel panelAggregateLabelMonPanel;
  private KvPanel panelSequenceContainer;
  private KvPanel panelSequenceMonitor;
  private KvPanel panelTimelineContainer;
  private KvPanel panelTimelineMonitor;

  /**
   * Makes the safety check dialog appear at most once per teach session. Entering teach mode again
   * resets it.
   */
  private boolean bSafetyMessageShown=false;
  /**
   * One properties object, attached by setGraph to the root Sequence of every graph set, so it
   * outlives graph replacements.
   */
  private SequenceProperties sequenceProperties=new SequenceProperties();
  private long lastLoadDuration;

  /**
   * Creates only the model, the selection state and the view settings here. Components are built
   * later by buildUI, so layout or mode calls before that either fail or do nothing.
   */
  public GraphPanel(ActionStateUpdater actionStateUpdater) {
    super();
    this.actionStateUpdater = actionStateUpdater;
    modeChangedListeners = new ListenerList(IModeChangedListener.class);
    operationRunner = new LongOperationsRunner("ODCLongRunningOperationWorker");
    locker = new Locker();
    aggregateImageProvider = new AggregateImageProvider();
    coreModel = new CoreModel(7);
    selectionFilter = new EnabledNodesSelectionFilter();
    selection = new Selection();

    // Seeds the view settings from configuration constants. setAggregates overwrites the
    // height-per-second values with ones computed from the aggregates.
    viewSettings = new ViewSettings();
    viewSettings.setDefaultAggregateWidth(DEFAULT_AGGREGATE_WIDTH);
    viewSettings.setMinAggregateWidth(MIN_AGGREGATE_WIDTH);
    viewSettings.setAggregateWidth(DEFAULT_AGGREGATE_WIDTH);
    viewSettings.setDefaultHeightPerSecond(DEFAULT_HEIGHT_PER_SECOND);
    viewSettings.setMinHeightPerSecond(MIN_HEIGHT_PER_SECOND);
    viewSettings.setMaxHeightPerSecond(MAX_HEIGHT_PER_SECOND);
    viewSettings.setHeightPerSecond(viewSettings.getDefaultHeightPerSecond());

    // Starts unset with the ignore handler, so events that arrive before the first setMode go to
    // IgnoreHandler.
    mode = -1;
    handler = getHandlerIgnore();
  }

  /*-------------------------------------------------------------
   * Handle monitoring modes
   *-------------------------------------------------------------*/

  public void addModeChangedListener(IModeChangedListener listener) {
    modeChangedListeners.addListener(listener);
  }

  public void removeModeChangedListener(IModeChangedListener listener) {
    modeChangedListeners.removeListener(listener);
  }

  /**
   * Iterates the array returned by getListeners, cast to the listener type the list was created
   * with, and calls each listener with the new mode.
   */
  private void notifyModeChangedListeners(int mode) {
    IModeChangedListener[] listeners = (IModeChangedListener[])modeChangedListeners.getListeners();
    for (int i = 0; i < listeners.length; i++) {
      IModeChangedListener modeChangedListener = listeners[i];
      modeChangedListener.modeChanged(mode);
    }
  }

  public boolean isInitializedUI() {
    return initializedUI;
  }

  /**
   * Switches between monitor (0) and teach (1). The order is: guards, confirmation or lock
   * handling for the target mode, then a relayout under the ignore handler. Only after that is the
   * new handler installed and are listeners notified.
   */
  public void setMode(int mode) {
    if (!initializedUI)
      return;

    // check for allowed
    if (!bTeachAllowed && mode == 1) {
      // Throws rather than returning, so callers that skip canSetMode learn that teach mode is
      // blocked on this system.
      throw new IllegalStateException("Teachmode is not allowed on this system!");
    }

    // canSetMode rejects, among other cases, the current mode, an active zoom-area choice and an
    // editor that refuses to leave editing.
    if (!canSetMode(mode))
      return;

    // Pruefe ob Sequence geaendert wurde
    if (this.mode == 1 && mode == 0) {
      // Leaving teach for monitor runs the safety check once per session, before the
      // unsaved-changes check.
      if (!bSafetyMessageShown) {
        showSafetyCheckMessage();
        bSafetyMessageShown=true;
      }
      // With unsaved edits the mode stays 1. The save dialog then runs either
      // ApplyChangesOperation or DiscardChangesOperation.
      if (commandStack.hasChanged()) {
        openSaveDialog();
        return;
      }
    } //if

    // mode arbeiten bevor neuer Mode gesetzt wird
    if (mode == 1) {
      // The lock is taken before the confirmation dialog is shown, so the active editors counter
      // is already 1 while the user decides. If the user cancels (option 1), the lock is released,
      // the counter is set back to 0 and the mode stays unchanged.
      if (!locker.acquire()) {
        // acquire failed, so a warning is shown and the mode stays as it was.
        String title = messageProvider.getString("EditorInUseDialog.Title");
        String message = messageProvider.getString("EditorInUseDialog.Message");
        KvMessageDialog.showWarningMessage(message, title, false, null);
        return;
      }
      // A failure to update the counter is only logged, and entering teach mode continues.
      try {
        IOSupport.setActiveEditorsCounter(1);
      } catch (Exception ex) {
        LOG.error("Setting active editors coutner to 1 failed.", ex);
      }

      String title = messageProvider.getString("EnterTeachModeDialog.Title");
      String message = messageProvider.getString("EnterTeachModeDialog.Message");
      DialogInfoAdapter dlgInfo = new DialogInfoAdapter();
      KvMessageDialog.showModal(message, 2, 1, title, true, dlgInfo);
      if (dlgInfo.getOption() == 1) {
        locker.release();
        try {
          IOSupport.setActiveEditorsCounter(0);
        } catch (Exception ex) {
          LOG.error("Setting active editors coutner to 0 failed.", ex);
        }
        return;
      }
      // Confirmed entry: the safety flag is reset so leaving this session checks again, and the
      // command stack is emptied so hasChanged reflects only edits made from here on.
      bSafetyMessageShown=false;
      getCommandStack().clear();
    } else {
      // The counter is reset only when release returns true, so a switch that never held the lock
      // leaves it alone.
      if (locker.release()) {
        try {
          IOSupport.setActiveEditorsCounter(0);
        } catch (Exception ex) {
          LOG.error("Setting active editors counter to 0 failed.", ex);
        }
      }
    }

    // The mode is stored before layout because rawLayoutGraph reads it to pick extents, monitor
    // visibility and relayout.
    this.mode = mode;
    // The ignore handler is active during layout, so the graphLayoutCompleted call from
    // layoutGraph goes to the ignore handler, not to the outgoing or incoming handler.
    setHandler(getHandlerIgnore());

    sequenceScrollPanel.showScrollbars(true);
    // Fits both axes when the sequence has positive length (canZoomVertically). Otherwise it only
    // relayouts at the current scale.
    if (canFitToSize())
      fitToSize(); // there is an internal layoutGraph(true);
    else
      layoutGraph(true);

    if (mode == 0) {
      setHandler(getHandlerMonitor());
    } else {
      setHandler(getHandlerEdit());
    }

    // Listeners are notified last, after the new handler is active.
    notifyModeChangedListeners(mode);
  }

  public int getMode() {
    return mode;
  }

  /**
   * Before buildUI, the answer is true only for teach mode with a graph present, although setMode
   * still ignores the call then. After buildUI, the current mode, an active zoom-area choice and
   * an editor that cannot leave editing each cause false.
   */
  public boolean canSetMode(int mode) {
    if (!bTeachAllowed && mode == 1)
      return false;

    // Example: no UI yet and a graph set gives canSetMode(1) true and canSetMode(0) false.
    if (!initializedUI) {
      if (graph == null)
        return false;
      if (mode == 1)
        return true;
      else
        return false;
    }

    // Re-entering the current mode is refused, so setMode never repeats dialogs or a relayout for
    // an unchanged mode.
    if (this.mode == mode)
      return false;
    if (chooseZoomArea) {
      return false;
    }
    // Leaving teach mode needs the edit handler's consent, for instance when an edit is still in
    // progress.
    if (this.mode == 1 && !handler.canLeaveEditingMode())
      return false;

    return true;
  }

  public boolean isGraphValid() {
    return valid;
  }

  /*-------------------------------------------------------------
   * Build the User Interface
   *-------------------------------------------------------------*/

  // IGraphPanel
  public void setPauseRefresh(boolean state) {
    refreshPaused = state;
  }

  // IGraphPanel
  public boolean isRefreshPaused() {
    return refreshPaused;
  }

  /**
   * Runs at most once. Listeners must exist before createUI because the toolbar factory takes
   * them. Installing needs the panels and commandStack that createUI and this method create.
   */
  public void buildUI(IMessageProvider messageProvider) {
    if (initializedUI)
      return;
    initializedUI = true;
    this.messageProvider = messageProvider;
    commandStack = new CommandStack();

    createListeners();
    createUI();
    installListeners();
  }

  private void createListeners() {
    // Any structural change of the attached graph triggers a full relayout that keeps the scroll
    // position and selection.
    graphChangedListener = new IGraphChangedListener() {
      public void graphChanged(Graph graph) {
        // Because Graph changed, layout it again
        layoutGraph(true);
      }
    };

    buttonClickedListener = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        delegateButtonClickedToHandler(event.getSource());
      }
    };

    buttonToggledListener = new ItemListener() {
      public void itemStateChanged(ItemEvent event) {
        delegateButtonToggledToHandler(event.getSource());
      }
    };
  }

  /**
   * getMonitorState must run first: the create*Panel methods below call monitorState directly and
   * would fail on a null field.
   */
  private void createUI() {

    // Assure that the MonitorState knows enough just from the beginning
    getMonitorState();
    
    overlayPanel = new KvPanel();
    overlayPanel.setLayout(new GridBagLayout());
    overlayPanel.setOpaque(false);

    createAggregatePanel();
    createTimeLinePanel();
    createGraphPanel();
    createToolbar();

    // The string constraints given to add name the area each child occupies in GraphPanelLayout.
    layout = new GraphPanelLayout();
    setLayout(layout);
    // The titled border and panel background are applied only for these rendering toolkits.
    if (PlastConstants.isRenderingToolkitVPL2() || PlastConstants.isVPL3()) {
      setBackground(IPlastColors.COL_BG_PANEL);
      KvTitledBorder border = new KvTitledBorder((Item)null);
      border.setInnerInsets(3,0,0,0);
      border.setSides(true, true, false, true);
      setBorder(border);
    }
    add(overlayPanel, "Overlay");
    add(aggregateScrollPanel, "Header");
    add(timelineScrollPanel, "TimeLine");
    add(sequenceScrollPanel, "Sequence");
    add(toolbar, "ToolBar");

    if (DEBUG_SHOW_BOUNDS) {
      aggregatePanel.setBackground(new Color(255, 0, 0));
      sequencePanel.setBackground(new Color(255, 128, 128));
      sequenceScrollPanel.setBackground(new Color(255, 192, 192));
    }
  }

  /**
   * Runs a long operation through one of three paths. In the debug path, begin, run and end
   * execute synchronously on the calling thread, each in its own try so that a failure in one step
   * still lets the others run. Otherwise the operation is queued on the runner, wrapped in a
   * progress dialog when the editor mask is current or the operation initialises.
   */
  public void run(ILongRunningOperation operation) {
    if (DEBUG_RUN_IN_UI_THREAD) {
      try {
        operation.begin();
      } catch (Throwable t) {
        LOG.error("Uncaught exception during long running operation " + operation, t);
      }
      try {
        operation.run();
      } catch (Throwable t) {
        LOG.error("Uncaught exception during long running operation " + operation, t);
      }
      try {
        operation.end();
      } catch (Throwable t) {
        LOG.error("Uncaught exception during long running operation " + operation, t);
      }
    } else if (!KvFrame.getInstance().getCurrentMask().getID().endsWith(".keplast.odc.EditorMask")
        && !(operation instanceof InitializeOperation)
        ) {
      // Outside the editor mask, operations other than initialisation are queued unwrapped,
      // without a progress dialog.
      operationRunner.enqueue(operation);
    } else {
      // Editor mask and initialization show a progress dialog
      operation = new OperationWithProgressDialog(getMessageProvider(), operation);
      operationRunner.enqueue(operation);
    }
  }

  /**
   * Creates the monitor state panel on first call and returns the same instance afterwards.
   */
  public IMonitoringState getMonitorState() {
    if (monitorState==null)
      monitorState = new MonitorStatePanel(this);
    return monitorState;
  }

  /**
   * The null layout lets the builder place aggregate parts at absolute positions. Scrollbars stay
   * hidden because the header scrolls only with the sequence area.
   */
  private void createAggregatePanel() {
    aggregatePanel = new PartContainer();
    aggregatePanel.setLayout(null);

    panelAggregateContainer = new KvPanel();
    panelAggregateLabelMonPanel = new KvPanel();
    // A 24 pixel high strip below the aggregate parts, handed to the monitor state as its label
    // container.
    panelAggregateLabelMonPanel.setPreferredSize(1, 24);

    panelAggregateContainer.add(aggregatePanel, BorderLayout.CENTER);
    panelAggregateContainer.add(panelAggregateLabelMonPanel, BorderLayout.SOUTH);

    aggregateScrollPanel = new KvScrollPanel(panelAggregateContainer);
    aggregateScrollPanel.showScrollbars(false);
    monitorState.setAggregateLabelContainer(panelAggregateLabelMonPanel);
  }

  /**
   * The timeline keeps its scrollbars hidden, and its vertical offset follows the sequence area
   * through the componentMoved listener.
   */
  private void createTimeLinePanel() {
    timelinePanel = new PartContainer();
    timelinePanel.setLayout(null);
    timelinePanel.setBackground(IColors.TIME_LINE_BACKGROUND);

    panelTimelineContainer = new KvPanel();
    panelTimelineMonitor = timelinePanel.getGlassPanelMonitor();
    // OverlayLayout stacks the monitor glass panel and the timeline parts in the same area, so
    // monitor drawing can cover the timeline.
    panelTimelineContainer.setLayout(new OverlayLayout(panelTimelineContainer));
    panelTimelineContainer.add(panelTimelineMonitor);
    panelTimelineContainer.add(timelinePanel);

    timelineScrollPanel = new KvScrollPanel(panelTimelineContainer);
    timelineScrollPanel.showScrollbars(false);
    monitorState.setGlassPanelTimeline(panelTimelineMonitor);
  }

  /**
   * Builds the scrollable sequence area the same way as the timeline: a glass monitor panel
   * stacked with the part container through OverlayLayout.
   */
  private void createGraphPanel() {
    sequencePanel = new PartContainer();
    sequencePanel.setLayout(null);

    panelSequenceContainer = new KvPanel();
    panelSequenceMonitor = sequencePanel.getGlassPanelMonitor();
    panelSequenceContainer.setLayout(new OverlayLayout(panelSequenceContainer));
    panelSequenceContainer.add(panelSequenceMonitor);
    panelSequenceContainer.add(sequencePanel);

    sequenceScrollPanel = new KvScrollPanel(panelSequenceContainer);
    // Drag-scroll listener for the sequence container. It is attached in addScrollListener and
    // detached while a zoom area is chosen.
    scrollListener = new ScrollKvPanelListener(sequenceScrollPanel);
    minMaxButtons = new Vector();

    monitorState.setGlassPanelSequence(panelSequenceMonitor);
    monitorState.setScrollPanelSequence(sequenceScrollPanel);
  }

  /**
   * Each identifier given here is what handler.actionPerformed later receives. Buttons get images,
   * while registered actions have no button and are reached through the file, edit and view popup
   * menus.
   */
  private void createToolbar() {
    toolbarActionSet = new ToolbarActionSet();
    ToolbarFactory factory = new ToolbarFactory (toolbarActionSet, buttonClickedListener, buttonToggledListener);

    filePopupButton = factory.addActionButton ("file", IODCEditorImages.FILE);
    factory.addActionButton ("undo",         IODCEditorImages.UNDO);
    factory.addActionButton ("redo",         IODCEditorImages.REDO);
    factory.addToggleButton ("multiSelection", IODCEditorImages.MULTI_SELECTION);
    factory.addToggleButton ("move",         IODCEditorImages.MOVE_BLOCK);
    factory.addToggleButton ("insert",       IODCEditorImages.INSERT);
    factory.addActionButton ("remove",       IODCEditorImages.REMOVE);
    editPopupButton = factory.addActionButton ("edit", IODCEditorImages.EDIT_POPUP);
    factory.addActionButton ("properties",   IODCEditorImages.PROPERTIES);
    factory.addActionButton ("fitToSize",   IODCEditorImages.ZOOM_FIT);
    factory.addActionButton ("zoomIn",       IODCEditorImages.ZOOM_IN);
    factory.addActionButton ("zoomOut",      IODCEditorImages.ZOOM_OUT);
    viewPopupButton = factory.addActionButton ("view", IODCEditorImages.VIEW_POPUP);

    // Registered without a button. The popup menus refer to these ids, and the action set tracks
    // their enabled and pressed state.
    factory.registerAction ("save");
    factory.registerAction ("openFileMask");
    factory.registerAction ("partialSequence");
    factory.registerAction ("startCondition");
    factory.registerAction ("checkPosition");
    factory.registerAction ("viewAggregates");
    factory.registerAction ("viewPartialSequences");
    factory.registerAction ("scaleTimeDefault");
    factory.registerAction ("scaleTimeFitToHeight");
    factory.registerAction ("scaleTracksDefault");
    factory.registerAction ("scaleTracksFitToWidth");
    factory.registerToggleAction ("branchColoringEntireBlock");
    factory.registerAction ("zoom");
    // Registered only when the configuration enables it; openViewPopupMenu checks the same flag
    // before adding the menu item.
    if (ODCEditorConfiguration.enableColorEveryBranch)
      factory.registerToggleAction ("branchColoringEveryBranch");
    factory.registerToggleAction ("activePath");
    factory.registerToggleAction ("criticalPath");

    toolbar = factory.create(5);
  }

  /**
   * Wires component, selection, press, area and command stack events to the delegate methods,
   * which forward them to the current handler.
   */
  private void installListeners() {
    ((Component)panelSequenceContainer).addComponentListener(new ComponentListener() {
      public void componentHidden(ComponentEvent event) {
      }

      public void componentMoved(ComponentEvent event) {
        // Scrolling moves the sequence container to a negative location. Negating it scrolls the
        // header horizontally and the timeline vertically in step. Example: container at (-120,
        // -300) scrolls the header to x 120 and the timeline to y 300.
        Point p = event.getComponent().getLocation();
        aggregateScrollPanel.setScrollPosition(-p.x, 0);
        timelineScrollPanel.setScrollPosition(0, -p.y);
      }

      public void componentResized(ComponentEvent event) {
      }

      public void componentShown(ComponentEvent event) {
      }
    } );

    sequencePanel.addSelectionListener(new IPartContainerSelectionListener() {
      public void selectionChanged(PartContainer container) {
        delegateNodeSelectionChanged(container.getSelection());
      }
    } );

    sequencePanel.addPartPressedListener(new IPartPressedListener() {
      public boolean partPressedPreSelection(IPart part, int x, int y, boolean firstClick, boolean doubleClick) {
        return true;
      }
      public void partPressedPostSelection(IPart part, int x, int y, boolean firstClick, boolean doubleClick) {
        delegateNodePressedToHandler(part, x, y, doubleClick);
      }
    } );

    // Leaves zoom-area mode before zooming, so the toolbar zoom button is released and drag
    // scrolling is restored.
    addChooseZoomAreaListener(new IPartContainerAreaListener() {
      public void areaChosen(int left, int top, int right, int bottom) {
        setChooseZoomArea(false);
        zoomTo(left, top, right, bottom);
      }
    });

    aggregatePanel.addPartPressedListener(new IPartPressedListener() {
      public boolean partPressedPreSelection(IPart part, int x, int y, boolean firstClick, boolean doubleClick) {
        return true;
      }
      public void partPressedPostSelection(IPart part, int x, int y, boolean firstClick, boolean doubleClick) {
        delegateAggregatePressedToHandler(part, doubleClick);
      }
    } );

    aggregatePanel.addSelectionListener(new IPartContainerSelectionListener() {
      public void selectionChanged(PartContainer container) {
        delegateAggregateSelectionChanged(container.getSelection());
      }
    } );

    // Every command stack change may reset multi-selection, then tells the handler.
    commandStack.addCommandStackListener(new ICommandStackListener() {
      public void changed(ICommandStack commandStack) {
        delegateCommandStackChanged();
      }
    });

    addScrollListener();
  }

  /**
   * Drag scrolling listens on the container that holds both the glass panel and the parts.
   */
  private void addScrollListener() {
    ((Component)panelSequenceContainer).addMouseListener(scrollListener);
    ((Component)panelSequenceContainer).addMouseMotionListener(scrollListener);
  }

  private void removeScrollListener() {
    ((Component)panelSequenceContainer).removeMouseListener(scrollListener);
    ((Component)panelSequenceContainer).removeMouseMotionListener(scrollListener);
  }
  
  /*-------------------------------------------------------------
   * Set Data to be modified by the User Interface
   *-------------------------------------------------------------*/

  protected void setAggregates(Aggregate[] aggregates) {
    // Needs monitorState, which getMonitorState or buildUI creates. Cached aggregate images are
    // dropped because they belong to the previous aggregate set.
    coreModel.setAggregates(aggregates);
    aggregateImageProvider.clear();

    initHightPerSecond(aggregates);
    monitorState.setAggregates(aggregates);
  }

  public CoreModel getCoreModel() {
    return coreModel;
  }

  public Aggregate[] getAggregates() {
    return coreModel.getAggregates();
  }

  /**
   * Makes the computed height per second the current value and the default. The zoom limits are
   * set to a tenth and ten times it; a computed 30 gives limits 3 and 300.
   */
  private void initHightPerSecond(Aggregate[] aggregates) {
    DefaultVerticalScalingCalculator calculator = new DefaultVerticalScalingCalculator();
    // The bounds 0.1 and 0.6 and the minimum action height are passed to
    // DefaultVerticalScalingCalculator, which derives the value from the aggregates.
    calculator.setLowerBound(0.1f);
    calculator.setUpperBound(0.6f);
    calculator.setMinActionHeight(MIN_ACTION_HEIGHT);
    float heightPerSeconds = calculator.getHeightPerSeconds(aggregates);
    viewSettings.setHeightPerSecond(heightPerSeconds);
    viewSettings.setDefaultHeightPerSecond(heightPerSeconds);
    viewSettings.setMinHeightPerSecond(heightPerSeconds / 10);
    viewSettings.setMaxHeightPerSecond(heightPerSeconds * 10);
  }

  protected void setSequenceNames(String[] sequenceNames) {
    this.sequenceNames = sequenceNames;
  }

  public String[] getSequenceNames() {
    return sequenceNames;
  }

  protected void setGraph(Graph graph) {
    // Detaches from the previous graph so that its changes no longer trigger layouts of this
    // panel.
    if (this.graph != null) {
      this.graph.removeGraphChangedListener(graphChangedListener);
    }
    this.graph = graph;
    if (graph != null) {
      // Only a root that is a Sequence receives the shared sequenceProperties. The graph listener
      // is added for any non-null graph.
      Node root = graph.getRoot();
      if (root instanceof Sequence)
        ((Sequence)root).setSequenceProperties(sequenceProperties);
      graph.addGraphChangedListener(graphChangedListener);
    }
  }

  public Graph getGraph() {
    return graph;
  }

  public PartContainer getSequencePanel() {
    return sequencePanel;
  }

  public void addChooseZoomAreaListener(IPartContainerAreaListener listener) {
    sequencePanel.addAreaListener(listener);
  }

  public void removeChooseZoomAreaListener(IPartContainerAreaListener listener) {
    sequencePanel.removeAreaListener(listener);
  }

  // IGraphPanel
  public void toggleMinimizeFlag(Node node) {
    // Captures the view position as top time, left pixel and aggregate width before the relayout,
    // then restores it so the view stays where it was after the node collapses or expands.
    Position position = getCurrentPosition();
    node.setMinimized(!node.isMinimized());
    layoutGraph(true);
    setPosition(position, 0);
  }

  public NodeMatrix getNodeMatrix() {
    return nodeMatrix;
  }

  public void setNodeMatrix(NodeMatrix nodeMatrix) {
    this.nodeMatrix = nodeMatrix;
  }

  public void setPropertiesChangedCounter(int counter) {
    this.propertiesChangedCounter = counter;
  }

  /*-------------------------------------------------------------
   * Trigger the actual settings
   *-------------------------------------------------------------*/

  public void setTo (ICoreMessageProvider coreMessageProvider, Aggregate[] aggregates,
      String[] sequenceNames, Graph graph) {
    // Only stores data and resets view options; no layout happens here, so the caller must call
    // layoutGraph afterwards.
    this.coreMessageProvider = coreMessageProvider;
    setAggregates(aggregates);
    setSequenceNames(sequenceNames);

    setGraph(graph);

    // Clears the shown partial sequences and sets both scalings to 1, the same value fitToWidth
    // and fitToHeight use.
    viewSettings.getShownPartialSequences().clear();
    viewSettings.setVerticalScaling(1);
    viewSettings.setHorizontalScaling(1);
  }

  /**
   * The state is backed up before rawLayoutGraph removes every part, because afterwards the old
   * selection and scroll position are no longer available. The handler is notified even when
   * selection is not restored.
   */
  public void layoutGraph(boolean keepSelection) {
    State state = backupState();
    rawLayoutGraph();
    if (keepSelection)
      restoreState(state);
    handler.graphLayoutCompleted();
  }

  /**
   * Rebuilds all parts. It clears the four containers, picks render targets and extents, runs
   * layout and build with the builder, then adopts the builder's validity and coordinate system
   * and updates the scroll increments.
   */
  private void rawLayoutGraph() {
    Graphics graphics = getGraphics();
    // getGraphics is null while the panel is not displayed, and a layout then throws
    // IllegalStateException.
    if (graphics == null) {
      LOG.error("GraphPanel must be added to a component!");
      throw new IllegalStateException("GraphPanel must be added to a component!");
    }

    if (DEBUG_PRINT_GRAPH) {
      System.out.println("\n\nGraph:");
      NodePrinter.print(graph.getRoot());
    }

    if (DEBUG_SHOW_FLOW_GRAPH) {
      FlowPanel.set(new ToolTipTextProvider(messageProvider, coreMessageProvider), graph);
    }

    if (DEBUG_VALIDATE_GRAPH) {
      GraphValidator validator = new GraphValidator();
      try {
        validator.validate(graph.getRoot());
      } catch (Exception e) {
        LOG.error("Unexpected exception in GraphValidator!", e);
      }
      if (!validator.isValid()) {
        LOG.error("Graph validation failed: " + validator.getMessage());
        throw new IllegalStateException("Graph validation failed: " + validator.getMessage());
      }
    }

    // Every part, the read-only overlay and any min/max buttons are removed; the builder recreates
    // the parts below.
    overlayPanel.removeAll();
    aggregatePanel.removeAll();
    timelinePanel.removeAll();
    sequencePanel.removeAll();
    monitorState.setVisibleMonitor(mode == 0);
    // Validating now makes the getSize values read below reflect the current layout.
    validate();

    long start = System.currentTimeMillis();
    updateOverlay();
    GraphBuilder builder = new GraphBuilder(aggregateImageProvider);
    Context context;
    // The off-screen context is used only with the debug flag set and in monitor mode.
    if (DEBUG_USE_OFF_SCREEN_IMAGES && mode == 0) {
      context = createOffscreenRenderContext();
    } else {
      // Edit mode uses 8 pixels above and 50 below. Monitor mode adds the panel height to both, so
      // a 400 pixel panel gives 408 and 450.
      int upperExtent = 8;
      int lowerExtent = 50;
      if (mode == 0) {
        lowerExtent += getSize().height;
        upperExtent += getSize().height;
      }
      context = new Context(sequencePanel, timelinePanel, upperExtent, lowerExtent);
    }

    // With bMoveTimeline the fixed indentations replace the extents chosen above.
    if (ODCEditorConfiguration.bMoveTimeline) {
      builder.setExtent(TOP_INDENTATION, BOTTOM_INDENTATION);
    } else {
      builder.setExtent(context.getUpperExtent(), context.getLowerExtent());
    }

    builder.setViewSettings(viewSettings);
    builder.setAggregates(getAggregates());
    builder.setAggregatePanel(aggregatePanel);
    builder.setMessageProvider(messageProvider);
    builder.setCoreMessageProvider(coreMessageProvider);
    builder.setSequence((Sequence)graph.getRoot());
    builder.setSequencePanel(context.getSequencePanel());
    builder.setTimelinePanel(context.getTimelinePanel());
    builder.setMode(mode);

    Dimension size = getSequencePanelSize();
    builder.setSequencePanelSize(size.width, size.height, getSequenceScrollBarSize().height);

    // The order matters: the layout manager is created before the aggregate action track, and
    // layout runs only after both exist.
    LayoutManager manager = builder.createLayoutManager();
    builder.createAggregateActionTrack();
    manager.layout();

    monitorState.setGraphBuilder(builder);

    // Monitor mode resizes the manager to the visible sequence area and lays out again.
    if (mode == 0) {
      int height = size.height;
      manager.setSize(size.width, height, getSequenceScrollBarSize().height);
      manager.relayout();
    } // if

    builder.build(manager, actionStateUpdater);
    valid = builder.isValid();
    // After every build both scalings are set to 2, the same value zoomTo sets before it assigns
    // width and height per second directly.
    viewSettings.setVerticalScaling(2);
    viewSettings.setHorizontalScaling(2);
    coordinateSystem = builder.getCoordinateSystem();

    monitorState.setCoordinateSystem(coordinateSystem);
    // Off-screen bitmaps cover the panel height minus the preferred header height.
    if (DEBUG_USE_OFF_SCREEN_IMAGES && mode == 0) {
      int height = getSize().height
                   - aggregatePanel.getPreferredSize().height;
      createOffscreenImage(context.getSequencePanel(), context.getTimelinePanel(), context.getUpperExtent(), height);
    }

    // Disposes the context, which closes the off-screen frame when one was used.
    context.dispose();
    // One aggregate column is the horizontal unit step, and one main time step is the vertical
    // unit step.
    updateScrollBars(manager.getAggregateTotalWidth(), builder.getMainTimeStepHeight());
    if (DEBUG_PRINT_TIMES)
      LOG.log(Priority.INFO, "Layout time "+(System.currentTimeMillis() - start)+" ms");
  } //rawLayoutGraph

  /**
   * Only read-only graphs get a centred warning panel with the incompatibility text in the
   * overlay. Otherwise the overlay stays empty after removeAll.
   */
  private void updateOverlay() {
    if (!graph.isReadOnly())
      return;

    KvPanel panel = new KvPanel();
    panel.setBorder(new LineBorder());
    panel.setBackground(IColors.BACKGROUND_INVALID_VALUE);

    KvMultiLabel label = new KvMultiLabel(getMessageProvider().getString("GraphPanel.IncompatibleGraph"));
    panel.add(label, BorderLayout.CENTER);

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    overlayPanel.add(panel, c);
  }

  /**
   * Holds the containers the builder renders into and the extents above and below the sequence.
   * The base dispose does nothing.
   */
  private static class Context {

    private final PartContainer sequencePanel;

    private final PartContainer timelinePanel;

    private final int upperExtent;

    private final int lowerExtent;

    public Context(PartContainer sequencePanel, PartContainer timelinePanel, int upperExtent, int lowerExtent) {
      this.sequencePanel = sequencePanel;
      this.timelinePanel = timelinePanel;
      this.upperExtent = upperExtent;
      this.lowerExtent = lowerExtent;
    }

    public PartContainer getSequencePanel() {
      return sequencePanel;
    }

    public PartContainer getTimelinePanel() {
      return timelinePanel;
    }

    public int getUpperExtent() {
      return upperExtent;
    }

    public int getLowerExtent() {
      return lowerExtent;
    }

    /**
     * Empty here; OffscreenContext overrides it to close its frame.
     */
    public void dispose() {
    }
  }

  /**
   * Renders into new containers placed in a separate visible Frame, so they can paint into images
   * even though they are not in the panel.
   */
  private static class OffscreenContext extends Context {

    private Frame offscreenWindow;

    public OffscreenContext(PartContainer sequencePanel, PartContainer timelinePanel, int upperExtent, int lowerExtent) {
      super(sequencePanel, timelinePanel, upperExtent, lowerExtent);
      offscreenWindow = new Frame();
      offscreenWindow.add(sequencePanel);
      offscreenWindow.add(timelinePanel);
      offscreenWindow.pack();
      // The frame is packed, moved to y 5000 and shown before the builder fills the containers.
      offscreenWindow.setLocation(0, 5000);
      offscreenWindow.setVisible(true);
    }

    public void dispose() {
      super.dispose();
      offscreenWindow.dispose();
    }
  }

  /**
   * Uses the panel height as the lower extent and a third of it as the upper extent; a 600 pixel
   * panel gives 200 and 600.
   */
  private Context createOffscreenRenderContext() {
    int upperExtent;
    int lowerExtent;

    lowerExtent = getSize().height;
    upperExtent = lowerExtent / 3;
    return new OffscreenContext(new PartContainer(), new PartContainer(), upperExtent, lowerExtent);
  }

  /**
   * Paints the off-screen sequence and timeline containers into images and adds them as bitmaps to
   * the panel's own containers.
   */
  void createOffscreenImage(PartContainer sp, PartContainer tl, int upperExtent, int height) {
    createOffscreenImagesForSequence(sp, upperExtent, height);
    createOffscreenImageForTimeline(tl, upperExtent, height);
  }

  /**
   * Paints the off-screen sequence once into an image and tiles copies of it vertically in the
   * visible sequence panel.
   */
  private void createOffscreenImagesForSequence(PartContainer sequencePanel, int upperExtent, int height) {
    Dimension size = getOffscreenBitmapSize(sequencePanel, height);
    int width = size.width;
    int bitmapHeight = size.height;
    Image image = sequencePanel.createImage(width, bitmapHeight);
    Graphics imageGraphics = image.getGraphics();
    imageGraphics.setColor(IColors.SEQUENCE_BACKGROUND);
    imageGraphics.fillRect(0, 0, width, bitmapHeight);
    // Shifting up by upperExtent makes image row 0 correspond to y = upperExtent in the off-screen
    // container.
    imageGraphics.translate(0, -upperExtent);
    sequencePanel.paint(imageGraphics);

    Bitmap bitmap;
    bitmap = new Bitmap(image);
    bitmap.setBounds(0, upperExtent, width, bitmapHeight);
    this.sequencePanel.add(bitmap);
    // add scrolling area before upperExtent
    // in order to provide enough space to scroll at start.
    bitmap = new Bitmap(image);
    // One copy above upperExtent leaves room to scroll before the sequence start.
    bitmap.setBounds(0, upperExtent - bitmapHeight, width, bitmapHeight);
    this.sequencePanel.add(bitmap);

    // The do-while adds at least one tile below. Example: bitmapHeight 300, upperExtent 200,
    // height 700 gives tiles at 500, 800 and 1100, with remaining height 400, 100, then -200,
    // which stops the loop.
    int posY = (upperExtent + bitmapHeight);
    do {
      bitmap = new Bitmap(image);
      bitmap.setBounds(0, posY, width, bitmapHeight);
      this.sequencePanel.add(bitmap);
      posY += bitmapHeight;
      height -= bitmapHeight;
    } while (height > 0);
    // Takes the preferred size of the off-screen container rather than the extent of the tiles.
    this.sequencePanel.setPreferredSize(sequencePanel.getPreferredSize());
  }

  /**
   * Paints the timeline once into a single image with no tiling.
   */
  private void createOffscreenImageForTimeline(PartContainer timelinePanel, int upperExtent, int height) {
    Dimension size = getOffscreenBitmapSize(timelinePanel, height);
    int width = size.width;
    int bitmapHeight = size.height;
    // Adds 10 pixels above and below. Example: upperExtent 200 and height 300 become 190 and 320.
    int labelRangeAddition = 10;
    upperExtent -= labelRangeAddition;
    bitmapHeight += 2 * labelRangeAddition;
    Image image = timelinePanel.createImage(width, bitmapHeight);
    Graphics imageGraphics = image.getGraphics();
    imageGraphics.setColor(IColors.TIME_LINE_BACKGROUND);
    imageGraphics.fillRect(0, 0, width, bitmapHeight);
    imageGraphics.translate(0, -upperExtent);
    timelinePanel.paint(imageGraphics);
    Bitmap bitmap = new Bitmap(image);
    bitmap.setBounds(0, upperExtent, width, bitmapHeight);
    this.timelinePanel.add(bitmap);
    this.timelinePanel.setPreferredSize(timelinePanel.getPreferredSize());
  }

  /**
   * Width is the preferred width plus one. Height is the y distance from time 0 to the stop time
   * of the sequence end.
   */
  private Dimension getOffscreenBitmapSize(Component component, int height) {
    int width = component.getPreferredSize().width + 1;
    int bitmapHeight = coordinateSystem.getYForTime(((Sequence)graph.getRoot()).getSequenceEnd().getStopTime())
        - coordinateSystem.getYForTime(0);
    // An empty sequence would give height 0, so the height passed in is used instead.
    if (isSequenceEmpty()) {
      bitmapHeight = height;
    }
    return new Dimension(width, bitmapHeight);
  }

  /**
   * Empty means the sequence end stops at time 0.
   */
  private boolean isSequenceEmpty() {
    if (((Sequence)graph.getRoot()).getSequenceEnd().getStopTime() == 0)
      return true;
    else
      return false;
  }

  /**
   * The scroll panel size minus the top and bottom indentation; a 500 pixel panel with
   * indentations 20 and 30 gives 450. Before the scroll panel exists it returns 0 by 0.
   */
  private Dimension getSequencePanelSize() {
    Dimension size = null;
    if (sequenceScrollPanel != null) {
      size = new Dimension(sequenceScrollPanel.getSize());
      size.height -= TOP_INDENTATION;
      size.height -= BOTTOM_INDENTATION;
    } else {
      size = new Dimension();
    }
    return size;
  }

  /**
   * Width is always the preferred width of the vertical scrollbar. Height is the horizontal
   * scrollbar's preferred height only while it is showing, and 0 otherwise.
   */
  private Dimension getSequenceScrollBarSize() {
    int width = sequenceScrollPanel.getVScrollbar().getPreferredSize().width;
    int height = 0;
    if (sequenceScrollPanel.getHScrollbar().isShowing())
      height = sequenceScrollPanel.getHScrollbar().getPreferredSize().height;
    return new Dimension(width, height);
  }

  /**
   * A block step scrolls one visible page. A unit step moves one column or row by the size passed
   * in.
   */
  private void updateScrollBars(int columnIncrement, int rowIncrement) {
    validate();
    int height = sequenceScrollPanel.getSize().height;
    int width = sequenceScrollPanel.getSize().width;
    ((AdjustableDef)sequenceScrollPanel.getVScrollbar()).setBlockIncrement(height);
    ((AdjustableDef)sequenceScrollPanel.getVScrollbar()).setUnitIncrement(rowIncrement);
    ((AdjustableDef)sequenceScrollPanel.getHScrollbar()).setBlockIncrement(width);
    ((AdjustableDef)sequenceScrollPanel.getHScrollbar()).setUnitIncrement(columnIncrement);
  } // updateScrollBars

  /**
   * Shared by all min/max buttons; it finds the node through the clicked button.
   */
  private class MinMaxActionListener implements ActionListener {
    public void actionPerformed(ActionEvent ev) {
      MinMaxButton button = (MinMaxButton)ev.getSource();
      toggleMinimizeFlag(button.getNode());
    }
  }

  /**
   * Rebuilt on every selection change: old buttons are removed from the sequence panel, then a
   * button is added for each minimisable node part in the user selection closure.
   */
  private void updateMinMaxButtons() {
    Enumeration it = minMaxButtons.elements();
    while (it.hasMoreElements()) {
      MinMaxButton button = (MinMaxButton)it.nextElement();
      sequencePanel.remove (button);
    } //while
    minMaxButtons.removeAllElements();

    // With no selection, only the removal above takes effect.
    if (getSelection().isEmpty())
      return;

    MinMaxActionListener listener = new MinMaxActionListener();
    // Nodes without a NodePart have no drawn part and are skipped, as are parts that report they
    // cannot be minimised.
    Node[] nodes = getSelection().getUserSelectedNodesClosure();
    for (int i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      IPart part = sequencePanel.findPart(node);
      if (! (part instanceof NodePart))
        continue; // subnode not visible - not part of graphics
      NodePart nodePart = (NodePart)part;
      if (! nodePart.isMinimizable())
        continue;

      nodePart.getBounds();
      MinMaxButton button = createMinMaxButton (node, nodePart.getBounds());
      // Added at index 0 so the button sits in front of the parts in AWT z-order.
      sequencePanel.add (button, 0);
      minMaxButtons.addElement (button);
      button.addActionListener (listener);
    }
  }

  /**
   * Builds a 32 pixel square button centred horizontally on the block. Example: bounds (100, 10,
   * 80, 60) give x = 100 + 40 - 16 = 124.
   */
  private MinMaxButton createMinMaxButton(Node node, Rectangle selectionBounds) {
    MinMaxButton button = new MinMaxButton (node);
    int buttonMargin = 32;
    // center at action block
    int x = selectionBounds.x + selectionBounds.width /2
        - buttonMargin / 2;
    // try to display above block ..
    int y;
    // A block closer than 32 pixels to the top gets its button below itself: y = 10 + 60 = 70 in
    // the example.
    if (selectionBounds.y < buttonMargin)
      y = selectionBounds.y+selectionBounds.height;
    else
      y = selectionBounds.y - buttonMargin;

    Rectangle r = new Rectangle (x, y, buttonMargin, buttonMargin);
    button.setBounds (r);
    return button;
  }

  /*-------------------------------------------------------------
   * Handle Handler
   *-------------------------------------------------------------*/

  public void setHandler(IHandler handler) {
    // The new handler is stored only after activate returns. If null is passed, the ignore handler
    // remains.
    IHandler oldHandler = this.handler;
    this.handler = getHandlerIgnore(); // ignore events while switching
    if (oldHandler != null) {
      oldHandler.deactivate();
    }
    if (handler != null) {
      handler.activate();
      this.handler = handler;
    }
    // When the new handler can leave editing, a pending sequence refresh runs and clears both
    // bits. Otherwise a pending properties refresh runs and clears its own bit.
    if (handler.canLeaveEditingMode() && pendingRefresh != 0) {
      if ((pendingRefresh & REFRESH_SEQUENCE_PENDING) != 0) {
        refreshSequence();
      } else if ((pendingRefresh & REFRESH_PROPERTIES_PENDING) != 0) {
        refreshProperties();
      }
    }
  }

  /*-------------------------------------------------------------
   * IGraphPanel implementation
   *-------------------------------------------------------------*/

  public ICommandStack getCommandStack() {
    return commandStack;
  }

  public ICoreMessageProvider getCoreMessageProvider() {
    return coreMessageProvider;
  }

  public IMessageProvider getMessageProvider() {
    return messageProvider;
  }

  public IViewSettings getViewSettings() {
    return viewSettings;
  }

  public void setAggregateSelectionChangeable(boolean selectionChangeable) {
    aggregatePanel.setSelectionChangeable(selectionChangeable);
  }

  public IPart getAggregatePart(Aggregate aggregate) {
    return aggregatePanel.findPart(aggregate);
  }

  /**
   * Choosing a zoom area has the same precondition as vertical zoom: a graph whose sequence end
   * starts after time 0.
   */
  public boolean canChooseZoomArea() {
    return canZoomVertically();
  }

  /**
   * Does nothing if the state is unchanged. Otherwise it syncs the zoom toggle and swaps drag
   * scrolling for area selection.
   */
  public void setChooseZoomArea(boolean enabled) {
    if (chooseZoomArea == enabled)
      return;
    getToolbarActionSet().setPressed ("zoom", enabled);
    chooseZoomArea = enabled;
    // While an area is chosen, the drag-scroll listener is detached so dragging draws the area
    // instead of scrolling.
    if (enabled)
      removeScrollListener();
    else
      addScrollListener();
    sequencePanel.setChooseArea(enabled);
  }

  /**
   * Enables or disables the drag-scroll listener without detaching it.
   */
  public void setDragable(boolean enabled) {
    scrollListener.setEnabled(enabled);
  }

  public void setOverpainAggregateParts(IPartContainerOverpaintProvider overpainAggregatePart) {
    aggregatePanel.setOverpaintParts(overpainAggregatePart);
  }

  public void setOverpaintSequenceParts(IPartContainerOverpaintProvider overpaintSequencePart) {
    sequencePanel.setOverpaintParts(overpaintSequencePart);
  }

  public IPart[] getSelectedAggregateParts() {
    return aggregatePanel.getSelection();
  }

  public ISelection getSelection() {
    return selection;
  }

  public void setSelectedAggregates(Aggregate[] aggregates) {
    aggregatePanel.setSelectedObjects(aggregates);
  }

  public IPart getPartForNode(Node node) {
    return sequencePanel.findPart(node);
  }

  public void setSelectedSequenceNodes(Node[] selection) {
    sequencePanel.setSelectedObjects(selection);
  }

  public IPart[] getSelectedSequenceParts() {
    return sequencePanel.getSelection();
  }

  public void setSelectedSequenceParts(IPart[] selection) {
    sequencePanel.setSelection(selection);
  }

  /**
   * Always NORMAL. setMultiSelectionMode ignores its argument, and updateSelection passes this
   * value to the classifier.
   */
  public MultiSelectionMode getMultiSelectionMode() {
    return MultiSelectionMode.NORMAL;
  }

  public void setMultiSelectionMode(MultiSelectionMode multiSelectionMode) {
  }

  public SelectionMode getSelectionMode() {
    return sequencePanel.getSelectionMode();
  }

  public void setSelectionMode(SelectionMode selectionMode) {
    sequencePanel.setSelectionMode(selectionMode);
  }

  public void setShowAggregateSelection(boolean enabled) {
    aggregatePanel.setShowSelection(true);
  }

  public void setSequenceSelectionChangeable(boolean selectionChangeable) {
    sequencePanel.setSelectionChangeable(selectionChangeable);
  }

  public void setSequenceSelectionFilter(ISelectionFilter selectionFilter) {
    this.selectionFilter = selectionFilter;
  }

  public IToolbarActionSet getToolbarActionSet() {
    return toolbarActionSet;
  }

  /**
   * Places the menu just below the aggregate part: the panel's absolute location plus the part's
   * x, and its y plus its height.
   */
  public void openActionPopupMenu(IPart aggregate, IAction[] actions) {
    Point location = getAbsoluteLocation(aggregatePanel);
    int x = location.x + aggregate.getX ();
    int y = location.y + aggregate.getY () + aggregate.getBounds ().height;
    ContextMenu.show (x, y, actions);
  }

  /**
   * Clicked items go through ToolbarPopupMenuItemClickedHandler to the current handler, exactly
   * like toolbar buttons.
   */
  public void openFilePopupMenu() {
    ToolbarPopupMenu menu = new ToolbarPopupMenu (messageProvider, getToolbarActionSet(),
        new ToolbarPopupMenuItemClickedHandler());
    menu.addMenuItem ("save", null, "File.Save");
    menu.addMenuItem ("openFileMask", null, "File.OpenFileMask");
    menu.show (filePopupButton);
  }

  /**
   * False whenever teach mode is not allowed. Otherwise true if at least one of its two actions is
   * enabled.
   */
  public boolean isEnabledFilePopupMenu() {
    if (!ODCEditorConfiguration.isTeachModeAllowed())
      return false;
    if (getToolbarActionSet().isEnabled("save"))
      return true;
    if (getToolbarActionSet().isEnabled("openFileMask"))
      return true;
    return false;
  }

  public void openMultiSelectionPopupMenu() {
  }

  public void openEditPopupMenu() {
    ToolbarPopupMenu menu = new ToolbarPopupMenu (messageProvider, getToolbarActionSet(),
        new ToolbarPopupMenuItemClickedHandler());
    menu.addMenuItem ("partialSequence", null, "Edit.PartialSequences");
    menu.addMenuItem ("startCondition", null, "Edit.ChangeStartCondition");
    menu.addMenuItem ("checkPosition", null, "Edit.ChangeCheckPosition");
    menu.show (editPopupButton);
  }

  /**
   * True if at least one of the three edit actions is enabled.
   */
  public boolean isEnabledEditPopupMenu() {
    if (getToolbarActionSet().isEnabled("partialSequence"))
      return true;
    if (getToolbarActionSet().isEnabled("startCondition"))
      return true;
    if (getToolbarActionSet().isEnabled("checkPosition"))
      return true;
    return false;
  }

  /**
   * A negative x means no coordinate was given, and nothing is shown.
   */
  public void openPopupMenu(IAction[] actions, int x, int y) {
    if (x >= 0) { // only if coordinate is present
      // open popup menu without an aggregate.
      Point location = getAbsoluteLocation(sequencePanel);
      x += location.x;
      y += location.y;
      ContextMenu.show(x, y, actions);
    }
  }

  /**
   * Sums the component locations up to, but not including, the top-level ancestor. Example: a
   * panel at (10, 40) in a container at (5, 5) gives (15, 45).
   */
  private Point getAbsoluteLocation(Component c) {
    int x=0, y=0;

    for (; c.getParent() != null; c=c.getParent()) {
      Point location = c.getLocation();
      x += location.x;
      y += location.y;
    }

    // The top-level container's insets are subtracted. Continuing the example, insets left 4 and
    // top 30 give (11, 15).
    Container container = (Container)c;
    x -= container.getInsets().left;
    y -= container.getInsets().top;
    return new Point(x,y);
  }

  public void openViewPopupMenu() {
    ToolbarPopupMenu menu = new ToolbarPopupMenu (messageProvider, getToolbarActionSet(),
        new ToolbarPopupMenuItemClickedHandler());
    menu.addMenuItem ("viewAggregates", null, "View.Columns");
    menu.addMenuItem ("viewPartialSequences", null, "View.PartialSequences");
    menu.addMenuItem ("scaleTimeFitToHeight", IODCEditorImages.SCALE_TIME, "View.ScaleTime.FitToHeight");
    menu.addMenuItem ("zoom", IODCEditorImages.ZOOM, "View.Scale.Area");
    menu.addMenuItem ("branchColoringEntireBlock", IODCEditorImages.BRANCH_COLORING, "View.BranchColoring.EntireBlock");
    if (ODCEditorConfiguration.enableColorEveryBranch)
      menu.addMenuItem ("branchColoringEveryBranch", IODCEditorImages.BRANCH_COLORING, "View.BranchColoring.EveryBranch");
    menu.addMenuItem ("activePath", IODCEditorImages.PATH_HIGHLIGHTING,
        "View.Path.Active");
    menu.addMenuItem ("criticalPath", IODCEditorImages.PATH_HIGHLIGHTING,
        "View.Path.Critical");
    menu.show (viewPopupButton);
  }

  /**
   * Routes popup menu item ids into the same path used for toolbar actions.
   */
  private class ToolbarPopupMenuItemClickedHandler implements IToolbarPopupMenuItemClickedHandler {
    public void handleMenuItemClicked(String id) {
      delegateActionToHandler(id);
    }
  }

  /*-------------------------------------------------------------
   * Navigating
   *-------------------------------------------------------------*/

  private static class Position {

    /**
     * Position stores the time at the view top rather than a pixel, so it survives vertical
     * rescaling. The RESET flags make setPosition ignore the stored left, top, or both.
     */
    private static final int RESET_TOP=1;
    private static final int RESET_LEFT=2;
    private static final int RESET_BOTH=RESET_TOP|RESET_LEFT;

    int start;
    int left;
    int aggregateWidth;
  }

  /**
   * Needs coordinateSystem from a prior layout to turn the top pixel into a time.
   */
  private Position getCurrentPosition() {
    Position position = new Position();
    int top = getLeftTop().y;
    position.start = coordinateSystem.getTimeForY(top);
    position.left = getLeftTop().x;
    position.aggregateWidth = viewSettings.getAggregateWidth();
    return position;
  }

  /**
   * Must run after the relayout, because it converts back using the new coordinate system and
   * aggregate width.
   */
  private void setPosition(Position position, int reset) {
    int left;
    if ((reset & Position.RESET_LEFT) == 0) {
      // Left scales with the aggregate width. Example: left 300 captured at width 100, now 150,
      // gives 450.
      left = (position.left*viewSettings.getAggregateWidth())/position.aggregateWidth;
    } else {
      left = 0;
    }
    int top;
    if ((reset & Position.RESET_TOP) == 0) {
      top = coordinateSystem.getYForTime(position.start);
    } else {
      top = coordinateSystem.getYForTime(0);
    }
    sequenceScrollPanel.setScrollPosition(left, top);
  }

  /**
   * Reads the toggle state of the multiSelection button and sets single or multi selection to
   * match.
   */
  public void toggleMultiSelection() {
    SelectionMode mode;
    if (toolbarActionSet.isPressed("multiSelection")) {
      mode = SelectionMode.MULTI;
    } else {
      mode = SelectionMode.SINGLE;
    }
    sequencePanel.setSelectionMode(mode);
  }

  /*-------------------------------------------------------------
   * Dialogs
   *-------------------------------------------------------------*/

  private void openSaveDialog() {
    // Only button 0 acts: it runs ApplyChangesOperation or DiscardChangesOperation depending on
    // the dialog's save choice. Every button returns true.
    final SaveDialog dialog = new SaveDialog(this);
    final IGraphPanel panel  = this;
    dialog.setDialogInfoInterface(new KvDialogInfoInterface() {
      public boolean getPressedOption(int aButtonId) {
        if (aButtonId == 0) {
          if (dialog.getSave()) {
            run(new ApplyChangesOperation(panel));
          } else {
            run(new DiscardChangesOperation(panel));
          }
        }
        return true;
      }
    } );
    dialog.showDialog();
  }

  /**
   * Runs only when standard checks are configured, and shows a modal info dialog with the
   * checker's message when a condition fails.
   */
  private void showSafetyCheckMessage() {
    if (ODCEditorConfiguration.bStandardSafetyConditionCheck) {
      StandardSafetyConditionChecker checker = new StandardSafetyConditionChecker(this);
      if (!checker.checkConditions()) {
        // Infodialog modal anzeigen
        KvMessageDialog.showInfoMessage(checker.getMessageString(),
            getMessageProvider().getString("SafetyDialog.Title"), true, null);
      } //if
    } //if
  } // showSafetyCheckMessage
  
  /*-------------------------------------------------------------
   * Zooming
   *-------------------------------------------------------------*/

  public void defaultScaleHorizontal() {
    // Mode 0 with the default aggregate width, keeping the current position.
    Position position = getCurrentPosition();
    viewSettings.setHorizontalScaling(0);

    viewSettings.setAggregateWidth(viewSettings.getDefaultAggregateWidth ());
    layoutGraph(true);
    setPosition(position, 0);
  }

  public void fitToWidth() {
    // Mode 1 lets the layout fit the columns to the width. The left offset is reset to 0, and the
    // top time is kept.
    Position position = getCurrentPosition();
    viewSettings.setHorizontalScaling(1);
    layoutGraph(true);
    setPosition(position, Position.RESET_LEFT);
  }

  public boolean canDefaultScaleVertically() {
    return canZoomVertically();
  }

  public void defaultScaleVertically() {
    // Restores the default height per second that initHightPerSecond computed, keeping the
    // position.
    Position position = getCurrentPosition();
    viewSettings.setVerticalScaling(0);

    viewSettings.setHeightPerSecond(viewSettings.getDefaultHeightPerSecond ());
    layoutGraph(true);
    setPosition(position, 0);
  }

  public boolean canFitToHeight() {
    return canZoomVertically();
  }

  public void fitToHeight() {
    // Mode 1 lets the layout fit the time axis. The top is reset to time 0, and the left offset is
    // kept.
    Position position = getCurrentPosition();
    viewSettings.setVerticalScaling(1);
    layoutGraph(true);
    setPosition(position, Position.RESET_TOP);
  }

  public boolean canFitToSize() {
    return canZoomVertically();
  }

  public void fitToSize() {
    // Fits both axes and resets both offsets.
    Position position = getCurrentPosition();
    viewSettings.setHorizontalScaling(1);
    viewSettings.setVerticalScaling(1);
    layoutGraph(true);
    setPosition(position, Position.RESET_BOTH);
  }

  /**
   * Zoom needs a sequence of positive length and a view setting that still allows a step.
   */
  public boolean canZoomIn() {
    if (canZoomVertically())
      if (viewSettings.canZoomIn())
        return true;
    return false;
  }

  public void zoomIn() {
    zoom(true);
  }

  public boolean canZoomOut() {
    if (canZoomVertically())
      if (viewSettings.canZoomOut())
        return true;
    return false;
  }

  public void zoomOut() {
    zoom(false);
  }

  /**
   * Casts the root to Sequence. A sequence end starting at time 0 or earlier disables every
   * vertical zoom and fit action.
   */
  private boolean canZoomVertically() {
    // ohne graph nicht moeglich
    if (graph == null)
      return false;
    Sequence sequence = (Sequence)graph.getRoot();
    if (sequence.getSequenceEnd().getStartTime() > 0)
      return true;
    return false;
  }

  /**
   * View settings step the scale, then the graph is laid out again at the same position.
   */
  private void zoom(boolean zoomIn) {
    Position position = getCurrentPosition();
    if (zoomIn)
      viewSettings.zoomIn();
    else
      viewSettings.zoomOut();

    layoutGraph(true);
    setPosition(position, 0);
  }

  public void zoomTo(int left, int top, int right, int bottom) {
    // Converts the chosen rectangle's top and bottom into times before the scales change.
    int start = coordinateSystem.getTimeForY(top);
    int stop = coordinateSystem.getTimeForY(bottom);

    Position position = getCurrentPosition();
    position.left = left;
    position.start = start;

    // set time to be assigned by layout manager
    // HORIZONTAL ValUES unmittelbar setzen, VERTIKAL ueber heightPerSeconds
    viewSettings.setHorizontalScaling(2);
    viewSettings.setVerticalScaling(2);

    // An area of zero or negative width returns before any layout. Otherwise the new width is
    // width × panel width ÷ area width: 80 × 800 ÷ 200 = 320.
    int width = right-left;
    if (width <= 0)
      return;

    // set aggregate with
    int aggregateWidth = viewSettings.getAggregateWidth()*getSequencePanelSize().width/width;
    // Clamped to the minimum. Reaching the default caps the value at the default and switches
    // horizontal scaling to mode 0.
    if (aggregateWidth < viewSettings.getMinAggregateWidth()) {
      aggregateWidth = viewSettings.getMinAggregateWidth();
    } else if (aggregateWidth >= viewSettings.getDefaultAggregateWidth()) {
      aggregateWidth = viewSettings.getDefaultAggregateWidth();
      viewSettings.setHorizontalScaling(0);
    }
    viewSettings.setAggregateWidth(aggregateWidth);

    // calculate height per second:
    // ziehe alle ranges mit konstanter hoehe ab,
    // die im aktuellen suchbereich liegen
    int duration = stop-start;
    // Constant-height ranges inside the chosen time span keep their pixel height. Their time and
    // height are removed before dividing.
    float availableHeight = getSequencePanelSize().height;
    ICoordinateSystemRange[] ranges = coordinateSystem.getRanges();
    for (int i=0; i<ranges.length; i++) {
      ICoordinateSystemRange range = ranges[i];
      if (!range.hasConstantHeight())
        continue;
      // Ranges entirely before start or after stop are skipped, and overlapping ones are clipped
      // to the span.
      if (stop < range.getBegin() || range.getEnd() < start)
        continue;
      int rangeBegin = Math.max(range.getBegin(), start);
      int rangeEnd = Math.min(range.getEnd(), stop);
      int rangeDuration = rangeEnd-rangeBegin;
      duration -= rangeDuration;
      float rangeHeight = range.getYForTime(rangeEnd)-range.getYForTime(rangeBegin);
      availableHeight -= rangeHeight;
    }
    // Example: a span of 10 s on a 450 pixel area, minus a constant range of 2 s and 50 pixels,
    // gives 400 pixels over 8 s, or 50 per second. If nothing is left, the rate is unchanged.
    if (availableHeight > 0 && duration > 0) {
      float heightPerSecond = availableHeight/DiscreteTime.toSeconds(duration);
      if (heightPerSecond < viewSettings.getMinHeightPerSecond ()) {
        heightPerSecond = viewSettings.getMinHeightPerSecond ();
      } else if (heightPerSecond > viewSettings.getMaxHeightPerSecond ()) {
        heightPerSecond = viewSettings.getMaxHeightPerSecond ();
      } else if (heightPerSecond == viewSettings.getDefaultHeightPerSecond ()) {
        // A result exactly equal to the default is treated as default scaling.
        viewSettings.setVerticalScaling(0);
      }
      viewSettings.setHeightPerSecond(heightPerSecond);
    }

    // Position holds the chosen area's left and start time, so after the layout the area is at the
    // top-left.
    layoutGraph(true);
    setPosition(position, 0);
  }

  /*-------------------------------------------------------------
   * Refresh
   *-------------------------------------------------------------*/

  public void onShow() {
    // Unpausing comes first so the checks below see changes. A sequence change wins over a
    // properties change, and handler.onShow runs only when neither refresh is started.
    refreshPaused = false;
    if (hasSequenceChangedOnIEC())
      refreshSequence();
    else if (havePropertiesChangedOnIEC())
      refreshProperties();
    else
      handler.onShow();
  }

  /**
   * Compares the version of the loaded node matrix with the controller's. With no matrix loaded
   * yet, or while paused, it reports no change.
   */
  private boolean hasSequenceChangedOnIEC() {
    if (!refreshPaused && nodeMatrix != null) {
      if (nodeMatrix.getVersion() != IOSupport.getSequenceVersion() ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Callback for the RefreshOperation started in refreshSequence; it allows the next sequence
   * refresh to start.
   */
  public void refreshSequenceDone() {
    bIsRefreshSequenceActive=false;
  }

  private void refreshSequence() {
    // While editing cannot be left, only the pending bit is recorded; setHandler runs the refresh
    // later.
    if (!handler.canLeaveEditingMode()) {
      // Setze pending Flag
      pendingRefresh |= REFRESH_SEQUENCE_PENDING;
    } else {
      // A second request during an active refresh is dropped, not queued.
      if (bIsRefreshSequenceActive)
        return;
      bIsRefreshSequenceActive=true;
      // A sequence refresh clears both pending bits. The boolean passed says whether monitor mode
      // is active.
      pendingRefresh = 0;
      run(new RefreshOperation(this, this, getMode() == 0) );
    } // else
  } // refreshSequence

  public boolean needsPropertyRefresh() {
    return true;
  }

  public boolean havePropertiesChangedOnIEC() {
    if (!refreshPaused && nodeMatrix != null
        && propertiesChangedCounter != IOSupport.getPropertiesChangedCounter()) {
      return true;
    }
    return false;
  }

  public void refreshProperties() {
    // Same deferral as refreshSequence, but with no active-refresh guard, and only the properties
    // bit is cleared.
    if (!handler.canLeaveEditingMode()) {
      // Setze pending Flag
      pendingRefresh |= REFRESH_PROPERTIES_PENDING;
    } else {
      pendingRefresh &= ~REFRESH_PROPERTIES_PENDING;
      run(new RefreshPropertiesOperation(this));
    }
  }

  public void propertiesChanged() {
    // Ignored until the first setMode, and refreshed only when the counter shows the shown
    // properties are out of date.
    if (mode == -1)
      return;
    if (havePropertiesChangedOnIEC()) // Is my informations up to date?
      refreshProperties();
  }

  public void conditionPropertiesChanged() {
  }

  public void groupPropertiesChanged() {
  }

  public void loopPropertiesChanged() {
  }

  public void sequenceChanged() {
    // Ignored until the first setMode, and refreshed only when the controller's sequence version
    // differs.
    if (mode == -1)
      return;
    if (hasSequenceChangedOnIEC())
      refreshSequence();
  }

  public void onHide() {
    handler.onHide();
  }

  /*-------------------------------------------------------------
   * Delegates
   *-------------------------------------------------------------*/

  protected void delegateButtonClickedToHandler(Object src) {
    // The event source is mapped back to the identifier registered in createToolbar.
    String id = toolbarActionSet.getIdentifier(src);
    delegateActionToHandler(id);
  }

  protected void delegateButtonToggledToHandler(Object src) {
    String id = toolbarActionSet.getIdentifier(src);
    delegateActionToHandler(id);
  }

  protected void delegateActionToHandler(String id) {
    handler.actionPerformed(id);
  }

  protected void delegateAggregateSelectionChanged(IPart[] parts) {
    // Selections in the header and sequence panels exclude each other. Selecting an aggregate
    // clears the sequence selection before the selection and min/max buttons are recomputed.
    sequencePanel.clearSelectionRAW();
    updateSelection();
    updateMinMaxButtons();
    handler.aggregateSelectionChanged(parts);
  }

  protected void delegateNodeSelectionChanged(IPart[] parts) {
    // The mirror case: a node selection clears the aggregate selection first.
    aggregatePanel.clearSelectionRAW();
    updateSelection();
    updateMinMaxButtons();
    handler.nodeSelectionChanged(parts);
  }

  protected void delegateCommandStackChanged() {
    // Multi-selection is reset before the handler hears of the change.
    resetMultiSelectionMode();
    handler.commandStackChanged();
  }

  /**
   * Multi selection mode shall be reset when the command stack changes,
   * only if configuration does not force keeping the mode.
   */
  private void resetMultiSelectionMode() {
    // keepMultiSelectionMode turns the reset off.
    if (ODCEditorConfiguration.keepMultiSelectionMode) {
      return;
    }
    setSelectionMode(SelectionMode.SINGLE);
  }
  
  protected void delegateAggregatePressedToHandler(IPart part, boolean doubleClick) {
    handler.aggregatePressed(part, doubleClick);
  }

  protected void delegateNodePressedToHandler(IPart part, int x, int y, boolean doubleClick) {
    handler.nodePressed(part, x, y, doubleClick);
  }

  private void updateSelection() {
    long start = System.currentTimeMillis();

    // The old selection is kept to unmark its parts when automatic selection is shown.
    ISelection oldSelection = selection;
    Node[] closure = (Node[])sequencePanel.getSelectedObjects(Node.class);
    SelectionClassifier selectionClassifier = new SelectionClassifier(graph, this.getMultiSelectionMode());
    selection = selectionClassifier.getSelection(selectionFilter, closure);
    // Either marks parts individually, unmarking the old closure first, or hands the whole closure
    // to the panel as its selection.
    if (ODCEditorConfiguration.showAutomaticSelection)
      showAutomaticSelection(oldSelection.getUserSelectedNodesClosure(), selection.getUserSelectedNodesClosure());
    else
      sequencePanel.setSelectedObjects(selection.getUserSelectedNodesClosure());

    if (DEBUG_PRINT_TIMES) {
      long time = System.currentTimeMillis() - start;
      LOG.log(Priority.INFO, "update selection time "+time+" ms");
    }
  }

  private void showAutomaticSelection(Node[] old, Node[] selection) {
    setNodesSelected(old, false);
    setNodesSelected(selection, true);
  }

  private void setNodesSelected(Node[] nodes, boolean select) {
    // A null array is ignored, and nodes without a drawn part are skipped.
    if (nodes == null)
      return;
    for (int i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      IPart part = sequencePanel.findPart(node);
      if (part != null)
        part.setSelected(select);
    }
  }

  /**
   * Snapshot used by layoutGraph: scroll offset plus the selected objects of both panels, keyed by
   * model objects that survive rebuilding the parts.
   */
  private static class State {
    Point location;
    Object[] aggregateSelection;
    Object[] movementNodeSelection;
  }

  private State backupState() {
    // Stores model objects rather than parts, because rawLayoutGraph replaces every part.
    State state = new State();
    state.location = getLeftTop();
    state.aggregateSelection = aggregatePanel.getSelectedObjects();
    state.movementNodeSelection = sequencePanel.getSelectedObjects();
    return state;
  }

  private Point getLeftTop() {
    return new Point(sequenceScrollPanel.getHScrollPosition(), sequenceScrollPanel.getVScrollPosition());
  }

  private void restoreState(State state) {
    // Selections are restored before scrolling back to the stored pixel offset.
    aggregatePanel.setSelectedObjects(state.aggregateSelection);
    sequencePanel.setSelectedObjects(state.movementNodeSelection);
    sequenceScrollPanel.setScrollPosition(state.location.x, state.location.y);
  }

  /*-------------------------------------------------------------
   * Handlers
   *-------------------------------------------------------------*/

  public IHandler getHandlerIgnore() {
    // Lazy creation; the handler classes receive this panel when they are built.
    if (handlerIgnore == null)
      handlerIgnore = new IgnoreHandler();
    return handlerIgnore;
  }

  public IHandler getHandlerEdit() {
    if (handlerEdit == null)
      handlerEdit = new EditHandler(this);
    return handlerEdit;
  }

  public IHandler getHandlerMonitor() {
    if (handlerMonitor == null)
      handlerMonitor = new MonitorHandler(this);
    return handlerMonitor;
  }

  /*-------------------------------------------------------------
   * Not supported
   *-------------------------------------------------------------*/

  public boolean supportsAdvancedNodes() {
    // Advanced nodes and the methods below report no support: they either do nothing or return
    // false or null.
    return false;
  }

  public void activateView(String id) {
  }

  public void updateProperties() {
  }

  public boolean isViewPanelShown() {
    return false;
  }

  public void showViewPanel(boolean show) {
  }

  public IInsertMenu getInsertMenu() {
    return null;
  }

  public void repaintGraph() {
  }

  public void toggleShowActiveTime() {
  }

  public boolean isActiveTimeVisible() {
    return false;
  }

  public boolean isActiveTimeVisibleAllowed() {
    return false;
  }

  public void toggleShowIcons() {
  }

  public boolean isIconsShowing() {
    return false;
  }

  public void toggleShowTexts() {
  }

  public boolean isTextsShowing() {
    return false;
  }

  public void print() {
  }

  public void setLastLoadDuration(long duration) {
    // Stored only, and read back through getLastLoadDuration.
    lastLoadDuration = duration;
  }

  public long getLastLoadDuration() {
    return lastLoadDuration;
  }

} // class GraphPanel
