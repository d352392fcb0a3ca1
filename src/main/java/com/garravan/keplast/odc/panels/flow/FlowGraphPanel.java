/*
 * Hosts the flow-graph editor: a scrollable container of node parts laid out from a Graph, a side
 * view panel with the aggregate menu and properties, and a toolbar whose clicks, popup menu picks
 * and part presses are forwarded to the current IHandler. setMode switches between the monitor
 * handler (mode 0) and the edit handler (mode 1), taking a shared lock and updating IOSupport's
 * active editors counter. Changes on the controller side are found by comparing the NodeMatrix
 * version and a properties counter with IOSupport, and they trigger refresh operations queued on a
 * LongOperationsRunner. buildUI must run before setMode has any effect.
 */
package com.garravan.keplast.odc.panels.flow;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.OverlayLayout;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvToggleButton;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.base.diagram.util.DialogInfoAdapter;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.odc.AggregateImageProvider;
import com.garravan.keplast.odc.IEditorConstants;
import com.garravan.keplast.odc.IMode;
import com.garravan.keplast.odc.IModeChangedListener;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.commands.CommandStack;
import com.garravan.keplast.odc.commands.DebugCommandStack;
import com.garravan.keplast.odc.commands.ICommandStack;
import com.garravan.keplast.odc.commands.ICommandStackListener;
import com.garravan.keplast.odc.model.core.ActionActiveTimeUpdater;
import com.garravan.keplast.odc.model.core.ActionStateUpdater;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.CoreModel;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.core.IParentAction;
import com.garravan.keplast.odc.model.core.IProperty;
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
import com.garravan.keplast.odc.model.io.core.ActiveSequenceMonitor;
import com.garravan.keplast.odc.model.io.core.IActiveSequenceListener;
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
import com.garravan.keplast.odc.panels.components.MinMaxButton;
import com.garravan.keplast.odc.panels.dialogs.PrintConfiguration;
import com.garravan.keplast.odc.panels.dialogs.PrintDialog;
import com.garravan.keplast.odc.panels.dialogs.SaveDialog;
import com.garravan.keplast.odc.panels.flow.layout.ActionImageExtractor;
import com.garravan.keplast.odc.panels.flow.layout.FlowGraphBuilder;
import com.garravan.keplast.odc.panels.flow.layout.FlowGraphViewSettings;
import com.garravan.keplast.odc.panels.flow.layout.IFlowGraphConstants;
import com.garravan.keplast.odc.panels.flow.views.MenuPanel;
import com.garravan.keplast.odc.panels.flow.views.PropertiesPanel;
import com.garravan.keplast.odc.panels.flow.views.ViewPanel;
import com.garravan.keplast.odc.panels.handlers.EditHandler;
import com.garravan.keplast.odc.panels.handlers.IgnoreHandler;
import com.garravan.keplast.odc.panels.handlers.monitor.MonitorHandler;
import com.garravan.keplast.odc.panels.operations.ApplyChangesOperation;
import com.garravan.keplast.odc.panels.operations.DiscardChangesOperation;
import com.garravan.keplast.odc.panels.operations.InitializeOperation;
import com.garravan.keplast.odc.panels.operations.RefreshOperation;
import com.garravan.keplast.odc.panels.operations.RefreshPropertiesOperation;
import com.garravan.keplast.odc.panels.parts.NodePart;
import com.garravan.keplast.odc.panels.sequence.GraphPanelLayout;
import com.garravan.keplast.odc.panels.sequence.IViewSettings;
import com.garravan.keplast.odc.panels.sequence.Locker;
import com.garravan.keplast.odc.panels.sequence.OperationWithProgressDialog;
import com.garravan.keplast.odc.panels.sequence.ViewSettings;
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
import com.garravan.keplast.odc.parts.Part;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.odc.parts.ScrollKvPanelListener;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.ListenerList;
import com.garravan.keplast.odc.utils.StopWatch;
import com.garravan.keplast.widgets.menu.MainMenuBar;
import com.garravan.util.UserManager;

import espial.awt.EContainer;
import espial.awt.item.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Serves as the IGraphPanel that handlers and operations work on, and is passed to
 * RefreshOperation as its callback and to its ActiveSequenceMonitor as the listener.
 */
public class FlowGraphPanel extends KvPanel implements IGraphPanel, IMode, IRefreshOperationCallback, IActiveSequenceListener {

  /**
   * Debug switches are copied once from ODCEditorConfiguration at class load. They turn on timing
   * output, coloured bounds, graph dumps, validation and synchronous operation runs.
   */
  private static final boolean DEBUG_PRINT_TIMES = ODCEditorConfiguration.DEBUG_PRINT_TIMES;
  private static final boolean DEBUG_SHOW_BOUNDS = ODCEditorConfiguration.DEBUG_SHOW_BOUNDS;
  private static final boolean DEBUG_PRINT_GRAPH = ODCEditorConfiguration.DEBUG_PRINT_GRAPH;
  private static final boolean DEBUG_SHOW_FLOW_GRAPH = ODCEditorConfiguration.DEBUG_SHOW_FLOW_GRAPH;
  private static final boolean DEBUG_VALIDATE_GRAPH = ODCEditorConfiguration.DEBUG_VALIDATE_GRAPH;
  private static final boolean DEBUG_RUN_IN_UI_THREAD = ODCEditorConfiguration.DEBUG_RUN_IN_UI_THREAD;
  private static final boolean DEBUG_PRINT_SELECTION = ODCEditorConfiguration.DEBUG_PRINT_SELECTION;
  private static final boolean DEBUG_PRINT_SELECTED_NODE = ODCEditorConfiguration.DEBUG_PRINT_SELECTED_NODE;
  
  /**
   * Bit flags OR-ed into pendingRefresh when a refresh arrives while the handler cannot leave
   * editing mode. setHandler replays them once a handler that can leave is active, and the
   * sequence bit takes precedence.
   */
  private static final int REFRESH_PROPERTIES_PENDING = 0x0001;
  private static final int REFRESH_SEQUENCE_PENDING = 0x0002;
  
  /**
   * Handed to each FlowGraphBuilder, both for the screen layout and for printing. It is supplied
   * by the constructor's caller.
   */
  private final ActionStateUpdater actionStateUpdater;
  /**
   * Created in the constructor and registered as a mode listener, then handed to each
   * FlowGraphBuilder along with actionStateUpdater.
   */
  private final ActionActiveTimeUpdater actionActiveTimeUpdater;
  
  // this flag is used to execute only one refresh sequence operation
  // at the same time
  private boolean  bIsRefreshSequenceActive = false;

  private static Category LOG =
	 Category.getInstance(FlowGraphPanel.class.getName());
  
  /**
   * Read once per class load. When it is false, setMode(1) throws and canSetMode(1) returns false.
   */
  private static boolean bTeachAllowed = ODCEditorConfiguration.isTeachModeAllowed();

  /**
   * Worker queue for the ILongRunningOperation instances submitted through run().
   */
  private LongOperationsRunner operationRunner;
	 
  /**
   * Receives every forwarded UI event. It starts as the ignore handler and is replaced only
   * through setHandler.
   */
  private IHandler handler;

  /**
   * Becomes true at the end of the first setMode that gets past all early returns. Until then
   * setMode queues a properties refresh, and setHandler does not replay a pending properties
   * refresh.
   */
  boolean initialLoadingDone = false;

  private ListenerList modeChangedListeners;
  /**
   * Value 0 selects the monitor handler and 1 the edit handler. propertiesChanged and
   * sequenceChanged do nothing when it is -1.
   */
  private int mode;
  /**
   * Set by buildUI; setMode returns at once until it is true.
   */
  private boolean initializedUI;

  private ICommandStack commandStack;
  
  private Locker locker;
  
  private PrintConfiguration printConfiguration;
  
  private ICoreMessageProvider coreMessageProvider;
  private CoreModel coreModel;
  
  private String[] sequenceNames;
  
  private Graph graph;
  private NodeMatrix nodeMatrix;  

  /**
   * Set true after each completed rawLayoutGraph and reported by isGraphValid.
   */
  private boolean valid;
  
  /**
   * The last properties counter recorded by a caller. It is compared with IOSupport's counter to
   * detect property changes made on the controller.
   */
  private int propertiesChangedCounter;
  
  /**
   * While true, hasSequenceChangedOnIEC and havePropertiesChangedOnIEC report no change. onShow
   * clears it.
   */
  private boolean refreshPaused;
  private int pendingRefresh;

  private IGraphChangedListener graphChangedListener;

  private ActionListener buttonClickedListener;
  private ItemListener buttonToggledListener;
  
  private GraphPanelLayout layout;
  private KvScrollPanel sequenceScrollPanel;
  private PartContainer sequencePanel;
  private ScrollKvPanelListener scrollListener;
  /**
   * MinMaxButton components currently added to sequencePanel. They are kept so that
   * updateMinMaxButtons can remove them before adding a fresh set.
   */
  private Vector minMaxButtons;
  
  private MultiSelectionMode multiSelectionMode;
  private ISelectionFilter selectionFilter;
  /**
   * Classified selection derived from the parts selected in sequencePanel and rebuilt by
   * updateSelection.
   */
  private ISelection selection;
  private final InsertMenu insertMenu;

  private ViewPanel viewPanel;
  private MenuPanel menuPanel;
  private PropertiesPanel propertiesPanel;
  
  private KvPanel toolbar;
  private ToolbarActionSet toolbarActionSet;
  private KvToggleButton	multiSelectionButton;
  private KvsActionButton 	filePopupButton;
  private KvsActionButton 	editPopupButton;
  private KvsActionButton	viewPopupButton;
  
  private AggregateImageProvider aggregateImageProvider;
  /**
   * Holds the names of the partial sequences to show. getViewSettings returns this object, not the
   * flow view settings.
   */
  private ViewSettings partialSequenceSettings;
  /**
   * Zoom scale, node display mode, active-time visibility and action image size used for the
   * screen layout. print derives its own copy through createPrintSettings.
   */
  private FlowGraphViewSettings viewSettings;

  /**
   * True while the user drags out a zoom rectangle; canSetMode refuses any mode change during that
   * time.
   */
  private boolean chooseZoomArea;
  
  // handlers
  private IHandler handlerIgnore;
  /**
   * Created lazily by the matching getHandler method and reused afterwards.
   */
  private IHandler handlerEdit;
  private IHandler handlerMonitor;

  private KvPanel panelSequenceContainer;
  
  /**
   * One instance is shared with the root Sequence of every graph passed to setGraph.
   */
  private SequenceProperties sequenceProperties = new SequenceProperties();
  
  /**
   * Started in the constructor with this panel as its listener.
   */
  private ActiveSequenceMonitor activeSequenceMonitor;
  
  private long lastLoadDuration;
  
  private boolean oldActiveTimeVisible = false;  // the previous value of view setting m_bActiveTimeVisible (stored in entering the EditMode)
  
  private boolean bSafetyMessageShown = false;   // is safetycheck message already shown ?

  /**
   * Creates only the non-UI state; components are built later by buildUI. The active-time updater
   * is the first mode listener registered, so it hears each mode notification. The active sequence
   * monitor starts running immediately.
   */
  public FlowGraphPanel(ActionStateUpdater actionStateUpdater)
  {
    super();
	 
    this.actionStateUpdater = actionStateUpdater;
    
	 setBackground(IFlowGraphConstants.GRAPH_BACKGROUND_COLOR);
	 
	 this.modeChangedListeners = new ListenerList(IModeChangedListener.class);
	 this.operationRunner = new LongOperationsRunner("ODCLongRunningOperationWorker");
	 this.locker = new Locker();
	 this.printConfiguration = new PrintConfiguration();
	 coreModel = new CoreModel(0);
	 this.aggregateImageProvider = new AggregateImageProvider();
	 this.multiSelectionMode = MultiSelectionMode.NORMAL;
	 this.selectionFilter = new EnabledNodesSelectionFilter();
	 this.selection = new Selection();
	 this.insertMenu = new InsertMenu();
	 this.partialSequenceSettings = new ViewSettings();
    this.viewSettings = new FlowGraphViewSettings();
    this.mode = 0;
    
    this.handler = getHandlerIgnore();
    
    actionActiveTimeUpdater = new ActionActiveTimeUpdater();
    addModeChangedListener((IModeChangedListener) actionActiveTimeUpdater);
    activeSequenceMonitor = new ActiveSequenceMonitor(this);
    activeSequenceMonitor.start();
  }

  public void addModeChangedListener(IModeChangedListener listener)
  {
	 modeChangedListeners.addListener(listener);
  }
  
  public void removeModeChangedListener(IModeChangedListener listener)
  {
	 modeChangedListeners.removeListener(listener);
  }

  private void notifyModeChangedListeners(int mode)
  {
	 // Calls each registered listener in array order with the new mode. setMode calls this after
	 // storing the field, even when the mode value did not change.
	 IModeChangedListener[] listeners = (IModeChangedListener[])modeChangedListeners.getListeners();
	 for (int i=0; i<listeners.length; i++)
	 {
		IModeChangedListener modeChangedListener = listeners[i];
		modeChangedListener.modeChanged(mode);
	 }
  }

  public boolean isInitializedUI()
  {
	 return initializedUI;
  }
  
  /**
   * Switches between monitor mode 0 and teach mode 1. Leaving teach mode can divert to the save
   * dialog instead of switching. Entering teach mode needs the editor lock and the user's
   * confirmation, and it hides active times and clears the undo history. Every other transition
   * restores the saved active-time flag and releases the lock. Afterwards listeners are notified,
   * the ignore handler is installed while the graph is relaid out, and then the handler for the
   * new mode is activated.
   */
  public void setMode(int mode)
  {
	 if (!initializedUI)
		return;

	 if (!bTeachAllowed && mode == 1)
	 {
		throw new IllegalStateException("Teachmode is not allowed on this system!");
	 }
	 
	 if (!canSetMode(mode))
		return;

	 if (this.mode == 1  &&  mode == 0)
	 {
		// bSafetyMessageShown is reset whenever teach mode is entered, so the check appears at
		// most once per teach session even if the save dialog makes the user try again.
		if( this.bSafetyMessageShown == false ) {
			showSafetyCheckMessage();
		    bSafetyMessageShown = true;
		}

		// Unsaved edits open the save dialog and stop the switch. The mode field stays 1 on this
		// path, and the dialog's apply or discard operation runs instead.
		if( commandStack.hasChanged() )
		{
		  openSaveDialog();
		  return;
		}
		
	 }
	 
	 if (mode == 1)
	 {
		// A lock that is already held means the editor is in use. A warning is shown and the
		// current mode is kept.
		if (locker.isLocked())
		{
		  String title = getMessageProvider().getString("EditorInUseDialog.Title");
		  String message = getMessageProvider().getString("EditorInUseDialog.Message");
		  KvMessageDialog.showWarningMessage(message, title, false, null);
		  return;
		}

		String title = getMessageProvider().getString("EnterTeachModeDialog.Title");
		String message = getMessageProvider().getString("EnterTeachModeDialog.Message");
		DialogInfoAdapter dlgInfo = new DialogInfoAdapter();
		KvMessageDialog.showModal(message, 2, 1, title, true, dlgInfo);
		// Option 0 confirms: it acquires the lock and sets the active editors counter to 1. An
		// exception at this point is only logged, and the switch goes on.
		if (dlgInfo.getOption() == 0)
		{
          try {
		    if (!locker.acquire())
			{
			  title = getMessageProvider().getString("EditorInUseDialog.Title");
			  message = getMessageProvider().getString("EditorInUseDialog.Message");
			  KvMessageDialog.showWarningMessage(message, title, false, null);
			  return;
			}
           IOSupport.setActiveEditorsCounter(1);
          }
          catch( Exception e ) {
        	  LOG.error("Setting active editors coutner to 1 failed.", e);
          }
		}
		// Option 1 cancels the switch.
		if (dlgInfo.getOption() == 1)
		  return;
		
		// The active-time flag is remembered so that leaving teach mode can restore it; active
		// times stay hidden while editing.
		this.oldActiveTimeVisible = this.viewSettings.isActiveTimeVisible(); 
		this.viewSettings.setActiveTimeVisible(false);
		this.bSafetyMessageShown = false;
		
		getCommandStack().clear();
	 }
	 else
	 {
		// The old flag comes back only if it is still allowed. For example, an old flag of true
		// with showing not allowed now gives false.
		this.viewSettings.setActiveTimeVisible(this.oldActiveTimeVisible && this.viewSettings.isActiveTimeVisibleAllowed()) ;
		// The counter is reset only when release returns true.
		if (locker.release())
        {
          try
          {
            IOSupport.setActiveEditorsCounter(0);
          }
          catch (Exception e)
          {
            LOG.error("Setting active editors counter to 0 failed.", e);
          }
		}
	 }

	 boolean modeChanged = false;
	 if (this.mode != mode)
		modeChanged = true;
	 
	 this.mode = mode;
	 notifyModeChangedListeners(mode);

	 // The ignore handler is active during relayout, so graphLayoutCompleted reaches it rather
	 // than the old handler. canFitToSize is always false in this class, so a relayout happens
	 // only when the mode value changed.
	 setHandler(getHandlerIgnore());
	 sequenceScrollPanel.showScrollbars(true);

  if (canFitToSize())
  {
    fitToSize();
  }
  else
  {
    if (modeChanged)
    	layoutGraph(true);
 }

    if (mode == 0)
      setHandler(getHandlerMonitor());
    else
      setHandler(getHandlerEdit());

    // The first switch that completes also loads the properties.
    if (!initialLoadingDone)
        run(new RefreshPropertiesOperation(this));

    initialLoadingDone = true;
  }

  public int getMode()
  {
	 return this.mode;
  }
  
  /**
   * Before the UI is built, only teach mode is reported as possible, and only once a graph exists.
   * After that, a switch is refused while a zoom area is being chosen, or in mode 1 while the
   * current handler reports that it cannot leave editing mode.
   */
  public boolean canSetMode(int mode)
  {
	 if (!bTeachAllowed && mode == 1)
	 {
		return false;
	 }
	 
	 if (!initializedUI)
	 {
		if (graph == null)
		  return false;
		
		if (mode == 1)
		  return true;
		else
		  return false;
	 }
	 
	 if (chooseZoomArea)
		return false;

	 if (this.mode == 1  &&  !handler.canLeaveEditingMode())
		return false;
	 
	 return true;
  }
  
  public boolean isGraphValid()
  {
	 return this.valid;
  }
  
  public void setPauseRefresh(boolean pause)
  {
	 this.refreshPaused = pause;
  }

  public boolean isRefreshPaused()
  {
	 return this.refreshPaused;
  }
  
  /**
   * Builds the components once; later calls return at once. Listener objects are created before
   * the UI because the toolbar factory needs them, and they are installed afterwards because they
   * attach to the sequence panel, menu panel and command stack created here.
   */
  public void buildUI(IMessageProvider messageProvider)
  {
	 if (initializedUI)
		return;
	 this.initializedUI = true;

	 this.coreModel.setMessageProvider(messageProvider);
	 this.commandStack = new CommandStack();

	 // When timing debug is on, the command stack is wrapped in a DebugCommandStack.
	 if (this.DEBUG_PRINT_TIMES)
		this.commandStack = new DebugCommandStack(this.commandStack);
	 
	 createListeners();
	 createUI();
	 installListeners();
  }
  
  private void createListeners()
  {
	 // Any change reported by the current graph triggers a full relayout that keeps the selection.
	 graphChangedListener = new IGraphChangedListener()
	 {
		public void graphChanged(Graph graph)
		{
		  layoutGraph(true);
		}
	 };
	 
	 buttonClickedListener = new ActionListener()
	 {
		public void actionPerformed(ActionEvent e)
		{
		  delegateButtonClickedToHandler(e.getSource());
		}
	 };
	 
	 buttonToggledListener = new ItemListener()
	 {
		public void itemStateChanged(ItemEvent e)
		{
		  delegateButtonToggledToHandler(e.getSource());
		}
	 };
  }

  /**
   * Creates the three areas and adds them to GraphPanelLayout under the names Sequence, ViewPanel
   * and ToolBar. The titled border and panel background are applied only under the two rendering
   * toolkits that are tested.
   */
  private void createUI()
  {
	 createGraphPanel();
	 createViewPanel();
	 createToolbar();	

	 layout = new GraphPanelLayout();
	 setLayout(layout);
     
	 if( PlastConstants.isRenderingToolkitVPL2() || PlastConstants.isVPL3() ) {
	     setBackground(IPlastColors.COL_BG_PANEL);
	     KvTitledBorder border = new KvTitledBorder((Item) null);
	     if( PlastConstants.isRenderingToolkitVPL2() )
	       border.setInnerInsets(3, 0, 0, 0);
	     else
	         border.setInnerInsets(0, 0, 0, 0);
	     border.setSides(true, true, false, true);
	     setBorder(border);
	 }
     
	 add(sequenceScrollPanel, "Sequence");
	 add(viewPanel, "ViewPanel");
	 add(toolbar, "ToolBar");


	 if (DEBUG_SHOW_BOUNDS)
	 {
		sequencePanel.setBackground(new Color(255, 128, 128));
		sequenceScrollPanel.setBackground(new Color(255, 128+64, 128+64));
		viewPanel.setBackground(Color.green);
	 }
  }

  /**
   * With DEBUG_RUN_IN_UI_THREAD, begin, run and end execute synchronously in the caller's thread,
   * each in its own try, so a failure in one step still lets the next step run. Otherwise the
   * operation is queued on the worker. It is wrapped in a progress dialog when the current mask ID
   * ends with the flow editor mask name or the operation is an InitializeOperation, and it is
   * queued bare in every other case.
   */
  public void run(ILongRunningOperation operation)
  {
    if (DEBUG_RUN_IN_UI_THREAD)
    {
       // run operation synchronously
       try
       {
         operation.begin();
       }
       catch (Throwable e)
       {
          LOG.error("Uncaught exception during long running operation " + operation, e);
       }
       try
       {
         operation.run();
       }
       catch (Throwable e)
       {
          LOG.error("Uncaught exception during long running operation " + operation, e);
       }  
       try
       {
         operation.end();
       }
       catch (Throwable e)
       {
          LOG.error("Uncaught exception during long running operation " + operation, e);
       }
    }
    else
    {
    	String maskID = KvFrame.getInstance().getCurrentMask().getID();
    	if( !maskID.endsWith(".keplast.odc.FlowEditorMask") && !(operation instanceof InitializeOperation) )
    	  operationRunner.enqueue(operation);
    	else
    	  operationRunner.enqueue(new OperationWithProgressDialog(this.getMessageProvider(), operation));
    }
  }
  
  /**
   * Nests the PartContainer inside an OverlayLayout panel, which sits inside the scroll panel. The
   * drag-scroll listener attaches to the middle panel, not to the parts container.
   */
  private void createGraphPanel()
  {
	 this.sequencePanel = new PartContainer();
	 this.sequencePanel.setLayout(null);	// absolute positioning of contained components

	 this.panelSequenceContainer = new KvPanel();
	 this.panelSequenceContainer.setLayout(new OverlayLayout(panelSequenceContainer));
	 panelSequenceContainer.add(sequencePanel);
	 
	 this.sequenceScrollPanel = new KvScrollPanel(panelSequenceContainer);
	 
	 if( PlastConstants.isVPL3() ) {
		 sequenceScrollPanel.setBorder(new KvEmptyBorder(0, 0, 10, 10));
	 }
	 
	 this.scrollListener = new ScrollKvPanelListener(this.sequenceScrollPanel);
	 
	 this.minMaxButtons = new Vector();
  }

  /**
   * The view panel shows the aggregate menu first; the properties view is brought up through
   * activateView.
   */
  private void createViewPanel()
  {
	 this.viewPanel = new ViewPanel();
	 this.viewPanel.setPreferredSize(IEditorConstants.iSEQ_PROPERTIES_VIEW_WIDTH, 200);
	    
	 this.menuPanel = new MenuPanel(this, this.aggregateImageProvider);
	 this.viewPanel.addView("menuView", menuPanel);

    propertiesPanel = new PropertiesPanel(this);
	 this.viewPanel.addView("propertiesView", propertiesPanel);

	 this.viewPanel.showView("menuView");
  }
 
  /**
   * Components made with addActionButton or addToggleButton appear on the toolbar. registerAction
   * adds ids without a button, and the file, multi-selection, edit and view popup menus refer to
   * those ids. The sample ids exist only when DEBUG_SHOW_SAMPLES is set, which matches the file
   * menu.
   */
  private void createToolbar()
  {
	 toolbarActionSet = new ToolbarActionSet();
	 
	 ToolbarFactory factory = new ToolbarFactory(toolbarActionSet, buttonClickedListener, buttonToggledListener);
	 filePopupButton = factory.addActionButton("file", 
											   IODCEditorImages.FILE);
    factory.addActionButton("undo", 
                                               IODCEditorImages.UNDO);
    factory.addActionButton("redo", 
                                               IODCEditorImages.REDO);
    multiSelectionButton = factory.addToggleButton("multiSelection",
											   IODCEditorImages.MULTI_SELECTION);
    factory.addToggleButton("move", 
                                               IODCEditorImages.MOVE_BLOCK);
    factory.addToggleButton("insert",
											   IODCEditorImages.INSERT);
    factory.addActionButton("remove", 
      							   IODCEditorImages.REMOVE);
     	 
				 							   
    editPopupButton = factory.addActionButton("edit",
											   IODCEditorImages.EDIT_POPUP);
	 
	 factory.addToggleButton("showViewPanel",
                             IODCEditorImages.SHOW_VIEW_PANEL);
	 
	 viewPopupButton = factory.addActionButton("view",
											    IODCEditorImages.VIEW_POPUP);

	 factory.registerAction("save");
	 factory.registerAction("openFileMask");
	 factory.registerAction("defineTemplate");
	 factory.registerAction("manageTemplates");
	 factory.registerAction("print");
	 if (ODCEditorConfiguration.DEBUG_SHOW_SAMPLES)
	 {
	 	 factory.registerAction("sample1");
	 	 factory.registerAction("sample2");
	 	 factory.registerAction("sample3");
	 	 factory.registerAction("sample4");
	 	 factory.registerAction("sample5");
		 factory.registerAction("sample6");
		 factory.registerAction("sample7");
		 factory.registerAction("sample8");
		 factory.registerAction("sample9");
	 	 factory.registerAction("sample10");
	 	 factory.registerAction("sample11");
	 	 factory.registerAction("sample12");
	 }
	 factory.registerAction("normalMultiSelectionMode");
	 factory.registerAction("reverseMultiSelectionMode");
	 factory.registerAction("defineGroup");	 
	 factory.registerAction("partialSequence");

	 factory.registerAction("startCondition");
	 factory.registerAction("checkPosition");
	 
	 factory.registerAction("viewPartialSequences");
    factory.registerAction("zoomIn");
    factory.registerAction("zoomOut");
    if (ODCEditorConfiguration.SHOW_NODE_TEXTS_ALLOWED)
    {
    	factory.registerAction("showIcon");
    	factory.registerAction("showText");
    }
    factory.registerToggleAction("activeTime");

	 toolbar = factory.create(10);
  }

  /**
   * Wires part and selection events from both containers, command stack changes, drag scrolling
   * and user changes to the delegate methods, which forward them to the current handler.
   */
  private void installListeners()
  {
	 sequencePanel.addSelectionListener(new IPartContainerSelectionListener()
	 {
		public void selectionChanged(PartContainer sequencePanel)
		{		  
		  delegateNodeSelectionChanged(sequencePanel.getSelection());
		}
	 });
	 
	 // The pre-selection callback always allows the selection. The handler sees the press only
	 // after the container has updated its selection.
	 sequencePanel.addPartPressedListener(new IPartPressedListener()
	 {
		public boolean partPressedPreSelection(IPart part, int x, int y, boolean firstClick,
				boolean doubleClick)
		{
		  return true;
		}

		public void partPressedPostSelection(IPart part, int x, int y, boolean firstClick,
				boolean doubleClick)
		{
		  delegateNodePressedToHandler(part, x, y, doubleClick);
		}
	 });
	 
	 // Choosing a zoom rectangle ends area mode before the zoom is applied.
	 addChooseZoomAreaListener(new IPartContainerAreaListener()
	 {
		public void areaChosen(int left, int top, int right, int bottom)
		{
		  setChooseZoomArea(false);
		  zoomTo(left, top, right, bottom);
		}
	 });
	 
	 menuPanel.addPartPressedListener(new IPartPressedListener()
	 {
		public boolean partPressedPreSelection(IPart part, int x, int y, boolean firstClick,
				boolean doubleClick)
		{
		  return true;
		}

		public void partPressedPostSelection(IPart part, int x, int y, boolean firstClick,
				boolean doubleClick)
		{
		  delegateAggregatePressedToHandler(part, doubleClick);
		}
	 });
	 
	 menuPanel.addSelectionListener(new IPartContainerSelectionListener()
	 {
		public void selectionChanged(PartContainer sequencePanel)
		{
		  delegateAggregateSelectionChanged(sequencePanel.getSelection());
		}
	 });
	 
	 commandStack.addCommandStackListener(new ICommandStackListener()
	 {
		public void changed(ICommandStack commandStack)
		{
		  delegateCommandStackChanged();
		}
	 });
     
     addScrollListener();
     addUserChangedListener();
  }
  
  private void addScrollListener()
  {
    panelSequenceContainer.addMouseListener(scrollListener);
    panelSequenceContainer.addMouseMotionListener(scrollListener);
  }

  private void removeScrollListener()
  {
    panelSequenceContainer.removeMouseListener(scrollListener);
    panelSequenceContainer.removeMouseMotionListener(scrollListener);
  }
  
  /**
   * On a user change, every node is collapsed and the graph is relaid out. Nothing happens until a
   * graph has been set.
   */
  private void addUserChangedListener()
  {
    UserManager.getSharedInstance().addUserChangedListener(new UserChangedListener() {
      public void userChanged(UserChangedEvent e)
      {
        if (getGraph() == null)
          return;
        minimizeNodes();
        layoutGraph(true);
      }
    });
  }
  
  /**
   * Walks the nodes in topological order and collapses each one.
   */
  private void minimizeNodes()
  {
    Node[] nodes = graph.getTopologicallyOrderedNodes();
    for (int i=0; i<nodes.length; i++)
    {
      Node node = nodes[i];
      node.setMinimized(true);
    }
  }
  
  /**
   * Replaces the aggregates in the core model, drops the cached aggregate images, and rebuilds the
   * insert menu and the aggregate menu from the new aggregates.
   */
  protected void setAggregates(Aggregate[] aggregates)
  {
  	  this.coreModel.setAggregates(aggregates);
  	
    aggregateImageProvider.clear();
    insertMenu.setTo(this.coreModel);
    menuPanel.rebuild();
  }

  public CoreModel getCoreModel()
  {
     return this.coreModel;
  }
  
  public Aggregate[] getAggregates()
  {
	 return this.coreModel.getAggregates();
  }
  
  protected void setSequenceNames(String[] sequenceNames)
  {
	 this.sequenceNames = sequenceNames;
  }
  
  public String[] getSequenceNames()
  {
	 return sequenceNames;
  }
  
  /**
   * Moves the relayout listener from the old graph to the new one; a null graph only detaches it.
   * The new graph's node factory gets this panel's core model, and a Sequence root shares the
   * panel's SequenceProperties.
   */
  protected void setGraph(Graph graph)
  {
	 if (this.graph != null)
		this.graph.removeGraphChangedListener(this.graphChangedListener);

	 this.graph = graph;
	 
	 if (graph != null)
	 {
		graph.getNodeFactory().setCoreModel(this.coreModel);
		
		Node root = graph.getRoot();
		if (root instanceof Sequence)
		{
		  Sequence sequence = (Sequence)root;
		  sequence.setSequenceProperties(sequenceProperties);
		}
		
		graph.addGraphChangedListener(this.graphChangedListener);
	 }
  }

  public Graph getGraph()
  {
	 return this.graph;
  }

  public PartContainer getSequencePanel()
  {
	 return sequencePanel;
  }

  public void addChooseZoomAreaListener(IPartContainerAreaListener listener)
  {
	 this.sequencePanel.addAreaListener(listener);
  }

  public void removeChooseZoomAreaListener(IPartContainerAreaListener listener)
  {
	 this.sequencePanel.removeAreaListener(listener);
  }
  
  /**
   * Flips the node's collapsed state, relays out, and then scrolls back to the logical position
   * captured beforehand, converted through the current view settings, so the view keeps its place.
   */
  public void toggleMinimizeFlag(Node node)
  {
     Position position = getCurrentPosition();
     
     node.setMinimized(! node.isMinimized());
     layoutGraph(true);
     
     setPosition(position, 0);
  }
  
  public NodeMatrix getNodeMatrix()
  {
	 return nodeMatrix;
  }
  
  public void setNodeMatrix(NodeMatrix data)
  {
	 this.nodeMatrix = data;
  }

  public void setPropertiesChangedCounter(int counter)
  {
	 this.propertiesChangedCounter = counter;
  }
  
  /**
   * Order matters here: the aggregates go into the core model before setGraph hands that core
   * model to the graph's node factory. No layout takes place.
   */
  public void setTo(ICoreMessageProvider coreMessageProvider,
                    Aggregate[] aggregates,
					String[] sequenceNames, Graph graph)
  {
  	  this.coreMessageProvider = coreMessageProvider;
	 setAggregates(aggregates);
	 setSequenceNames(sequenceNames);
	 setGraph(graph);
  }
  
  /**
   * Saves the scroll position and selected objects, rebuilds all parts, and restores both if
   * keepSelection is set. It then rebuilds the min/max buttons and informs the handler. The saved
   * state is needed because rawLayoutGraph removes every part from the sequence panel.
   */
  public void layoutGraph(boolean keepSelection)
  {
     StopWatch watch = new StopWatch("FlowGraphPanel.backupState", ODCEditorConfiguration.DEBUG_PRINT_TIMES);
     State state = backupState();
     watch.restart("FlowGraphPanel.rawLayoutGraph");
     rawLayoutGraph();

     if (keepSelection)
     {
        watch.restart("FlowGraphPanel.restoreState");
       restoreState(state);
     }

     watch.restart("FlowGraphPanel.updateMinMaxButtons");
     updateMinMaxButtons();
     
     watch.restart("FlowGraphPanel.graphLayoutCompleted");
     handler.graphLayoutCompleted();
     watch.stop();
  }
  
  /**
   * Requires the panel to be displayable: otherwise AWT getGraphics returns null and an
   * IllegalStateException is thrown. When validation is enabled, an invalid graph also throws. The
   * parts are cleared and the container is validated, then FlowGraphBuilder recreates the parts
   * from the graph using the current view settings and the shown partial sequences.
   */
  private void rawLayoutGraph()
  {
	 Graphics graphics = this.getGraphics();
	 if (graphics == null)
	 {
		FlowGraphPanel.LOG.error("GraphPanel must be added to a component!");
		throw new IllegalStateException("GraphPanel must be added to a component!");
	 }

	 if (DEBUG_PRINT_GRAPH)
	 {
		System.out.println("\n\nGraph:");
		NodePrinter.print(graph.getRoot());
	 }
	 if (DEBUG_SHOW_FLOW_GRAPH)
	 {
	     StopWatch watch = new StopWatch("FlowGraph.set", ODCEditorConfiguration.DEBUG_PRINT_TIMES);
	     FlowPanel.set(new ToolTipTextProvider(getMessageProvider(), this.coreMessageProvider), graph);
	     watch.stop();
	 }
	 
	 StopWatch watch = new StopWatch("FlowGraphPanel.validateGraph", ODCEditorConfiguration.DEBUG_PRINT_TIMES);
	 if (DEBUG_VALIDATE_GRAPH)
	 {
		GraphValidator validator = new GraphValidator();
		try
		{
		  validator.validate(graph.getRoot());
		}
		catch (Exception e)
		{
		  LOG.error("Unexpected exception in GraphValidator!", e);
		}
		if (!validator.isValid())
		{
		  LOG.error("Graph validation failed: " + validator.getMessage());
		  throw new IllegalStateException("Graph validation failed: " + validator.getMessage());
		}	
	 }

	 watch.restart("FlowGraphPanel.removeAll");
	 sequencePanel.removeAll();
	 watch.restart("FlowGraphPanel.validate");
	 validate();
	 
	 watch.restart("FlowGraphPanel.build");
     long startTime = System.currentTimeMillis();
     ActionImageExtractor imageExtractor = new ActionImageExtractor(aggregateImageProvider, viewSettings.getActionImageSize());
	 FlowGraphBuilder builder = new FlowGraphBuilder(imageExtractor, this.getCoreMessageProvider(), insertMenu, actionStateUpdater, actionActiveTimeUpdater);
	 builder.setShownPartialSequences(partialSequenceSettings.getShownPartialSequences());
	 builder.setViewSettings(viewSettings);
	 builder.setGraph(graph);
	 builder.setSequencePanel(sequencePanel);
	 builder.build();
	 this.valid = true;

	 // Arrow scrolling moves 32 pixels on each axis.
	 updateScrollBars(32, 32);
	 watch.stop();
     if (DEBUG_PRINT_TIMES)
        LOG.log(Priority.DEBUG, "Layout time " + 
                                (System.currentTimeMillis() - startTime) + " ms");
  }
  
  /**
   * Validates first so the scroll panel's size is current. For example, an 800x600 viewport gives
   * block increments of 600 vertically and 800 horizontally.
   */
  private void updateScrollBars(int columnIncrement, int rowIncrement)
  {
     // a block increment scrolls by one visible page
	 validate();
     int iHeight = sequenceScrollPanel.getSize().height;
     int iWidth = sequenceScrollPanel.getSize().width;
	 
	 sequenceScrollPanel.getVScrollbar().setBlockIncrement(iHeight);
	 sequenceScrollPanel.getVScrollbar().setUnitIncrement(rowIncrement);

	 sequenceScrollPanel.getHScrollbar().setBlockIncrement(iWidth);
	 sequenceScrollPanel.getHScrollbar().setUnitIncrement(columnIncrement);
  }

  /**
   * Removes the previous buttons in reverse order, then adds a button beside each expanded node
   * part that can be minimized. If the selection is a structure whose first node is collapsed,
   * that node also gets a button so it can be expanded again. All the buttons share one listener.
   */
  private void updateMinMaxButtons()
  {
    int size = minMaxButtons.size();
    for (int i = size - 1; i >= 0; i--)
    {
      MinMaxButton button = (MinMaxButton)minMaxButtons.elementAt(i);
      sequencePanel.remove(button);
    }
    minMaxButtons.removeAllElements();
    
    MinMaxActionListener listener = new MinMaxActionListener();
    Enumeration it = sequencePanel.getParts().elements();
    while (it.hasMoreElements())
    {
      IPart part = (IPart)it.nextElement();
      if (!(part instanceof NodePart))
        continue;
      NodePart nodePart = (NodePart)part;
      if (nodePart.isMinimized())
        continue;
      if (!nodePart.isMinimizable())
        continue;
      MinMaxButton button = createMinMaxButton((Node)((Part)nodePart).getModel(), nodePart.getBounds());
      sequencePanel.add(button);
      minMaxButtons.addElement(button);
      button.addActionListener(listener);
    }
    
    if (!getSelection().isStructureSelected())
      return;
    Node node = getSelection().getStructure().getBegin();
    IPart part = sequencePanel.findPart(node);
    if (!(part instanceof NodePart))
      return;
    NodePart nodePart = (NodePart)part;
    if (nodePart.isMinimizable() && nodePart.isMinimized())
    {
      MinMaxButton button = createMinMaxButton(node, nodePart.getBounds());
      sequencePanel.add(button);
      minMaxButtons.addElement(button);
      button.addActionListener(listener);
    }
  }
  
  /**
   * Toggles the minimized flag of the node stored in the clicked button.
   */
  private class MinMaxActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      MinMaxButton button = (MinMaxButton)e.getSource();
      toggleMinimizeFlag(button.getNode());
    }
  }
  
  /**
   * Places a 32x32 button just to the right of the node. Bounds with x 10, width 50 and y 20 give
   * a button at 61, 20.
   */
  private MinMaxButton createMinMaxButton(Node node, Rectangle bounds)
  {
    MinMaxButton button = new MinMaxButton(node);
    int left = bounds.x + bounds.width + 1;
    int top = bounds.y;
    Rectangle r = new Rectangle(left, top, 32, 32);
    button.setBounds(r);
    return button;
  }
  
  /**
   * Installs the ignore handler while the old handler deactivates and the new one activates. After
   * the switch, pending refreshes are replayed if the new handler can leave editing mode. With
   * both bits set (0x3), only refreshSequence runs, and it clears all bits once it starts an
   * operation.
   */
  public void setHandler(IHandler handler)
  {
	 IHandler oldHandler = this.handler;
	 this.handler = getHandlerIgnore();
	 if (oldHandler != null)
		oldHandler.deactivate();
	 if (handler != null)
	 {
		handler.activate();
		this.handler = handler;
		MainMenuBar.getInstance().getContextButtonsPanel().repaint();
	 }

	 if( handler.canLeaveEditingMode() && (this.pendingRefresh != 0) ) {
		 if( (this.pendingRefresh & this.REFRESH_SEQUENCE_PENDING) != 0 )
			 refreshSequence();
		 else if( ((this.pendingRefresh & this.REFRESH_PROPERTIES_PENDING) != 0)  &&  this.initialLoadingDone )
			 refreshProperties();
	 }
  }
  
  public ICommandStack getCommandStack()
  {
	 return commandStack;
  }

  public ICoreMessageProvider getCoreMessageProvider()
  {
	  return this.coreMessageProvider;
  }
  
  public IMessageProvider getMessageProvider()
  {
	  return this.coreModel.getMessageProvider();
  }
  
  public IViewSettings getViewSettings()
  {
	 return this.partialSequenceSettings;
  }

  public void setAggregateSelectionChangeable(boolean selectionChangeable)
  {
  }

  public IPart getAggregatePart(Aggregate aggregate)
  {
	 return null;
  }

  public boolean canChooseZoomArea()
  {
	 return false;
  }

  /**
   * While choosing an area, drag scrolling is removed so that mouse drags reach the container's
   * area selection, and the zoom toolbar action mirrors the state. A repeated call with the same
   * value does nothing.
   */
  public void setChooseZoomArea(boolean choose)
  {
     if (this.chooseZoomArea == choose)
        return;
     getToolbarActionSet().setPressed("zoom", choose);
     this.chooseZoomArea = choose;
     
     if (choose)
        removeScrollListener();
     else
        addScrollListener();
     
     this.sequencePanel.setChooseArea(choose);
  }
  
  /**
   * Enables or disables drag scrolling without detaching the listener.
   */
  public void setDragable(boolean dragable)
  {
    scrollListener.setEnabled(dragable);
  }

  public void setOverpainAggregateParts(IPartContainerOverpaintProvider overpaintProvider)
  {
  }
  
  public void setOverpaintSequenceParts(IPartContainerOverpaintProvider overpaintProvider)
  {
	 this.sequencePanel.setOverpaintParts(overpaintProvider);
  }
  
  public IPart[] getSelectedAggregateParts()
  {
	 return this.menuPanel.getSelection();
  }

  public ISelection getSelection()
  {
	 return selection;
  }

  public void setSelectedAggregates(Aggregate[] aggregates)
  {
	 this.menuPanel.setSelectedObjects(aggregates);
  }

  public IPart getPartForNode(Node node)
  {
	 return sequencePanel.findPart(node);
  }
  
  public void setSelectedSequenceNodes(Node[] selection)
  {
	 sequencePanel.setSelectedObjects(selection);
  }

  public IPart[] getSelectedSequenceParts()
  {
	 return this.sequencePanel.getSelection();
  }

  public void setSelectedSequenceParts(IPart[] selection)
  {
     sequencePanel.setSelection(selection);
  }
  
  public MultiSelectionMode getMultiSelectionMode()
  {
	 return this.multiSelectionMode;
  }

  /**
   * Swaps the multi-selection button icon between normal and reversed. The new mode is used the
   * next time updateSelection runs a SelectionClassifier.
   */
  public void setMultiSelectionMode(MultiSelectionMode mode)
  {
	 if (this.multiSelectionMode == mode)
		return;

	 this.multiSelectionMode = mode;
	 
	 String iconName = IODCEditorImages.MULTI_SELECTION;
	 if (mode == MultiSelectionMode.REVERSE)
	 	iconName = IODCEditorImages.MULTI_SELECTION_REVERSED;
     getToolbarActionSet().setIconName("multiSelection", iconName);
  }
  
  /**
   * Derived from the multi-selection toggle button's state, not from the container.
   */
  public SelectionMode getSelectionMode()
  {
    SelectionMode selMode;

    if (this.multiSelectionButton.getState())
    {
      selMode = SelectionMode.MULTI;
    }
    else
    {
      selMode =	SelectionMode.SINGLE;
    }

    return selMode;	
  }

  /**
   * The button is set only when its state differs, and then the container's selection mode is
   * always updated.
   */
  public void setSelectionMode(SelectionMode mode)
  {
    boolean state = mode == SelectionMode.MULTI;
    if (this.multiSelectionButton.getState() != state)
    {
      this.multiSelectionButton.setState(state);
    }		

    this.sequencePanel.setSelectionMode(mode);
  }

  public void setShowAggregateSelection(boolean showAggregateSelection)
  {
  }

  public void setSequenceSelectionChangeable(boolean selectionChangeable)
  {
	 this.sequencePanel.setSelectionChangeable(selectionChangeable);
  }

  public void setSequenceSelectionFilter(ISelectionFilter filter)
  {
	 this.selectionFilter = filter;
  }

  public IToolbarActionSet getToolbarActionSet()
  {
	 return this.toolbarActionSet;
  }

  /**
   * Shows the aggregate's actions just below the aggregate, using the container's position
   * relative to the topmost parent plus the part's offset.
   */
  public void openActionPopupMenu(IPart aggregate, IAction[] actions)
  {
     Point location = getAbsoluteLocation(this.menuPanel.getAggregatePartContainer());
     int x = location.x + aggregate.getX();
     int y = location.y + aggregate.getY() + aggregate.getBounds().height;
	 ContextMenu.show(x, y, actions);
  }

  public void openFilePopupMenu()
  {
	 ToolbarPopupMenu menu = new ToolbarPopupMenu(this.getMessageProvider(), getToolbarActionSet(), new ToolbarPopupMenuItemClickedHandler());
	 menu.addMenuItem("save", null, "File.Save");
	 menu.addMenuItem("openFileMask", null, "File.OpenFileMask");
	 menu.addMenuItem("defineTemplate", null, "File.SaveTemplate");
	 menu.addMenuItem("manageTemplates", null, "File.ManageTemplates");
	 menu.addMenuItem("print", null, "File.Print");

	 if (ODCEditorConfiguration.DEBUG_SHOW_SAMPLES)
	 {
	 	 menu.addMenuItem("sample1", null, "File.OpenSample1");
	 	 menu.addMenuItem("sample2", null, "File.OpenSample2");
	 	 menu.addMenuItem("sample3", null, "File.OpenSample3");
	 	 menu.addMenuItem("sample4", null, "File.OpenSample4");
	 	 menu.addMenuItem("sample5", null, "File.OpenSample5");
	 	 menu.addMenuItem("sample6", null, "File.OpenSample6");
	 	 menu.addMenuItem("sample7", null, "File.OpenSample7");
	 	 menu.addMenuItem("sample8", null, "File.OpenSample8");
	 	 menu.addMenuItem("sample9", null, "File.OpenSample9");
	 	 menu.addMenuItem("sample10", null, "File.OpenSample10");
		 menu.addMenuItem("sample11", null, "File.OpenSample11");
		 menu.addMenuItem("sample12", null, "File.OpenSample12");
	 }
	 
	 menu.show(filePopupButton);
  }

  public boolean isEnabledFilePopupMenu()
  {
	 return true;
  }

  public void openMultiSelectionPopupMenu()
  {
	 ToolbarPopupMenu menu = new ToolbarPopupMenu(getMessageProvider(), getToolbarActionSet(), new ToolbarPopupMenuItemClickedHandler());
	 menu.addMenuItem("normalMultiSelectionMode", null, "MultiSelectionMode.Normal");
	 menu.addMenuItem("reverseMultiSelectionMode", null, "MultiSelectionMode.Reverse");
	 
	 menu.show(this.multiSelectionButton);
  }

  public void openEditPopupMenu()
  {
	 ToolbarPopupMenu menu = new ToolbarPopupMenu(getMessageProvider(), getToolbarActionSet(), new ToolbarPopupMenuItemClickedHandler());
	 menu.addMenuItem("defineGroup", null, "Edit.DefineGroup");
	 menu.addMenuItem("partialSequence", null, "Edit.PartialSequences");
	 menu.addMenuItem("startCondition", null, "Edit.ChangeStartCondition");
	 menu.addMenuItem("checkPosition", null, "Edit.ChangeCheckPosition");	 

	 menu.show(editPopupButton);
  }

  /**
   * Enabled when at least one of partialSequence, startCondition or checkPosition is enabled.
   */
  public boolean isEnabledEditPopupMenu()
  {
	 if (getToolbarActionSet().isEnabled("partialSequence"))
		return true;
	 if (getToolbarActionSet().isEnabled("startCondition"))
		return true;
	 if (getToolbarActionSet().isEnabled("checkPosition"))
		return true;	 
	 return false;
  }

  /**
   * A non-negative x means that x and y are relative to the sequence panel and are converted to
   * coordinates relative to the topmost parent. A negative x anchors the menu to the
   * multi-selection button instead.
   */
  public void openPopupMenu(IAction[] actions, int x, int y)
  {
     if( x >= 0 ) {
		 Point location = getAbsoluteLocation(this.sequencePanel);
	     x += location.x;
	     y += location.y;

	     ContextMenu.show(x, y, actions);
	     return;
     }
     
	 ContextMenu.show(this.multiSelectionButton, actions);
  }

  /**
   * Adds up each component's location as far as the topmost parent, then subtracts that parent's
   * left and top insets. A panel at 10,20 placed directly in a root with left inset 4 and top
   * inset 30 gives 6, -10.
   */
  private Point getAbsoluteLocation(Component component)
  {
     int x = 0;
     int y = 0;
     while (component.getParent() != null)
     {
       Point location = component.getLocation();
       x += location.x;
       y += location.y;
       component = component.getParent();
     }
     x -= ((Container)component).getInsets().left;
     y -= ((Container)component).getInsets().top;
     return new Point(x, y);
  }
  
  public void openViewPopupMenu()
  {
	 ToolbarPopupMenu menu = new ToolbarPopupMenu(getMessageProvider(), getToolbarActionSet(), new ToolbarPopupMenuItemClickedHandler());
	 menu.addMenuItem("viewPartialSequences", null, "View.PartialSequences");
     menu.addMenuItem("zoomIn", null, "View.ZoomIn");
     menu.addMenuItem("zoomOut", null, "View.ZoomOut");
     if (ODCEditorConfiguration.SHOW_NODE_TEXTS_ALLOWED)
     {
    	 menu.addMenuItem("showIcon", null, isIconsShowing() ? "View.HideIcons" : "View.ShowIcons");
    	 menu.addMenuItem("showText", null, isTextsShowing() ? "View.HideTexts" : "View.ShowTexts");
     }
     menu.addMenuItem("activeTime", null, "View.ActiveTime");


     menu.show(viewPopupButton);
  }

  private class ToolbarPopupMenuItemClickedHandler implements IToolbarPopupMenuItemClickedHandler
  {
	 public void handleMenuItemClicked(String id)
	 {
		delegateActionToHandler(id);
	 }
  }
  
  /**
   * Reads the toolbar action's pressed state and applies single or multi selection to the
   * container.
   */
  public void toggleMultiSelection()
  {
    SelectionMode selMode;
    
    if (this.toolbarActionSet.isPressed("multiSelection"))
    {
      selMode = SelectionMode.MULTI;
    }
    else
    {
      selMode =	SelectionMode.SINGLE;
    }
	  
    this.sequencePanel.setSelectionMode(selMode);
  }
  
  /**
   * Scroll position stored in logical units so that it survives a change of zoom scale. Each RESET
   * flag makes setPosition use 0 on that axis.
   */
  private static class Position
  {
    private static final int RESET_TOP  = 0x0001;
    private static final int RESET_LEFT = 0x0002;
    
    // values in real coordinates
    float top;
    float left;
  }
  
  /**
   * Converts the current scroll offset from pixels to logical units.
   */
  private Position getCurrentPosition()
  {
    Position position = new Position();
    position.top = viewSettings.convertPixelToLogicalValue(getLeftTop().y);
    position.left = viewSettings.convertPixelToLogicalValue(getLeftTop().x);
    return position;
  }
  
  /**
   * Flags of 0 restore both axes; RESET_LEFT scrolls to the left edge and keeps the vertical
   * position.
   */
  private void setPosition(Position position, int flags)
  {
    int left= 0;
    if ((flags & Position.RESET_LEFT) == 0)
      left = viewSettings.convertLogicalToPixelValue(position.left);
    int top = 0;
    if ((flags & Position.RESET_TOP) == 0)
      top = viewSettings.convertLogicalToPixelValue(position.top);
    
    sequenceScrollPanel.setScrollPosition(left, top);
  }

  /**
   * Option 0 runs ApplyChangesOperation or DiscardChangesOperation, depending on the dialog's save
   * choice. Every option returns true.
   */
  private void openSaveDialog()
  {
	 final SaveDialog dialog = new SaveDialog(this);
	 final IGraphPanel panel = this;
	 KvDialogInfoInterface dlgInfo = new KvDialogInfoInterface()
	 {
		public boolean getPressedOption(int option)
		{
		  if (option == 0)
		  {
			 if (dialog.getSave())
				run(new ApplyChangesOperation(panel));
			 else
				run(new DiscardChangesOperation(panel));
		  }
		  return true;
		};
	 };
	 dialog.setDialogInfoInterface(dlgInfo);
	 dialog.showDialog();
  }
  
  /**
   * Runs only when the standard safety check is configured. An info dialog shows the checker's
   * message if a condition fails.
   */
  private void showSafetyCheckMessage() {

  	if (ODCEditorConfiguration.bStandardSafetyConditionCheck)
  	{
  		StandardSafetyConditionChecker checker =
  		  new StandardSafetyConditionChecker(this);
  		if (!checker.checkConditions()) {
  		  KvMessageDialog.showInfoMessage(checker.getMessageString(),
  				                    getMessageProvider().getString("SafetyDialog.Title"), true, null);
  		}
  	}
  }
  
  // IGraphPanel
  public void defaultScaleHorizontal()  {
  }

  public void fitToWidth()  {
  }

  public boolean canDefaultScaleVertically() {
    return false;
  }

  public void defaultScaleVertically()  {
  }

  public boolean canFitToHeight()  {
    return false;
  }

  public void fitToHeight()  {
  }

  public boolean canFitToSize()  {
    return false;
  }

  public void fitToSize()  {
  }

  public boolean canZoomIn() {
    return this.viewSettings.canZoomIn();
  }

  public void zoomIn() {
    zoom(true);
  }

  public boolean canZoomOut()  {
    return this.viewSettings.canZoomOut();
  }

  public void zoomOut()  {
    zoom(false);
  }
  
  /**
   * Captures the logical top-left, changes the scale, relays out, and scrolls to the same logical
   * point at its new pixel offset. This replaces the pixel position that layoutGraph restored.
   */
  private void zoom(boolean in)
  {
    Position position = getCurrentPosition();
	 
    if (in)
      viewSettings.zoomIn();
    else
      viewSettings.zoomOut();
    layoutGraph(true);
	
    setPosition(position, 0);
  }
  
  public void zoomTo(int left, int top, int right, int bottom)
  {
  }

  /**
   * Unpauses refreshing, then runs at most one of these: a sequence refresh if the sequence
   * version differs, a properties refresh if the counter differs, or otherwise the handler's own
   * onShow.
   */
  public void onShow()
  {
	 refreshPaused = false;
	 
	 if (hasSequenceChangedOnIEC())
		refreshSequence();
 	 else
		if (havePropertiesChangedOnIEC())
          refreshProperties();
		else
		handler.onShow();
  }
  
  /**
   * No change is reported while refreshing is paused or before a NodeMatrix has been loaded;
   * otherwise any version difference counts as a change.
   */
  private boolean hasSequenceChangedOnIEC()
  {
	 if (refreshPaused || nodeMatrix == null)
		return false;

	 if ( nodeMatrix.getVersion() != IOSupport.getSequenceVersion() )
		 return true;
	 
	 return false;
  }

  /**
   * To be called when a refresh sequence operation is done in order to
   * alow the execution of the following one.  
   */
  public void refreshSequenceDone() {
	  this.bIsRefreshSequenceActive = false;
  }
  
  /**
   * If the handler cannot leave editing mode, the request is recorded in pendingRefresh for
   * setHandler to replay. A request made while a refresh is running is dropped. The operation
   * receives this panel twice, plus whether monitor mode is active.
   */
  private void refreshSequence() {
   
		if (!handler.canLeaveEditingMode()) {
	      this.pendingRefresh = this.pendingRefresh | this.REFRESH_SEQUENCE_PENDING;
		  return;
		}

		if(this.bIsRefreshSequenceActive == true) {
			return;
		}
		
		this.bIsRefreshSequenceActive = true;
		this.pendingRefresh = 0;
		run(new RefreshOperation(this, this, getMode() == 0));
   
  }

  /**
   * Uses the same pause and NodeMatrix guard as the sequence check. A different counter, whether
   * higher or lower, means a change.
   */
  public boolean havePropertiesChangedOnIEC() {
	 if (refreshPaused || nodeMatrix == null || propertiesChangedCounter == IOSupport.getPropertiesChangedCounter())
		return false;
	 return true;
  }

  // IMode
  public boolean needsPropertyRefresh()
  {
	 return false;
  }
  
  /**
   * Deferred like a sequence refresh when editing cannot be left. Otherwise the properties bit is
   * cleared, the sequence bit is kept, and the operation is queued.
   */
  public void refreshProperties()
  {
	 if (! handler.canLeaveEditingMode())
     {
       pendingRefresh = pendingRefresh | REFRESH_PROPERTIES_PENDING;
       return;
     }
     pendingRefresh = pendingRefresh & ~ REFRESH_PROPERTIES_PENDING;
     run(new RefreshPropertiesOperation(this));
  }
  
  public void propertiesChanged() {

	 if (mode == -1)
	   return;
	   
	 if(havePropertiesChangedOnIEC())
		refreshProperties();
  }

  public void conditionPropertiesChanged() {
    updateProperties(getCoreModel().getConditionAction());
  }

  public void groupPropertiesChanged() {
    updateProperties(getCoreModel().getGroupAction());
  }

  public void loopPropertiesChanged() {
    updateProperties(getCoreModel().getLoopAction());
  }
  
  /**
   * Collects, from each child of a parent action, the properties flagged for update on property
   * change. It reads all their variables in one batch, then sets each property to its own value
   * again. Network and I/O errors are logged, and the panel is repainted either way. An action
   * that is not a parent does nothing.
   */
  private void updateProperties(com.garravan.keplast.odc.model.core.IAction container) {
    if (!(container instanceof IParentAction))
      return;
    Vector collectedProperties = new Vector();
    Vector collectedVariables = new Vector();
    IParentAction parent = (IParentAction)container;

    IChildAction children[] = parent.getChildren();

    for (int i = 0; i < children.length; i++) {
      IChildAction child = children[i];
      IProperty properties[] = child.getProperties();
      for (int j = 0; j < properties.length; j++) {
        IProperty property = properties[j];
        if ( property.needsUpdateOnPropertyChange()) {
	      collectedProperties.addElement(property);
	      collectedVariables.addElement(property.getVariable());
        }
      }
    }
    
    try{  
      IOSupport.getService().readValues(collectedVariables);
    
      int size = collectedProperties.size();
      for (int i = 0; i < size; i++) {
        IProperty property = (IProperty)collectedProperties.elementAt(i);
        property.setValue(property.getValue());
      }
    }
    catch(NetworkException e)
    {
      LOG.error(e);
    }
    catch(IOException e)
    {
      LOG.error(e);
    }

    this.repaint();
  }

  /**
   * Skipped when mode is -1; otherwise a refresh happens only on a version difference.
   */
  public void sequenceChanged()
  {
	 if (mode == -1)
		return;
	 
	 if(hasSequenceChangedOnIEC())
		refreshSequence();
  }
  
  public void onHide()
  {
	 handler.onHide();
  }
  
  /**
   * Handles an action created by the toolbar.
   */
  protected void delegateButtonClickedToHandler(Object source)
  {
     // The toolbar action set maps the source component back to its action id.
     String id = this.toolbarActionSet.getIdentifier(source);
     delegateActionToHandler(id);
  }
  
  protected void delegateButtonToggledToHandler(Object source)
  {
     // Toggle buttons go through the same id lookup as clicks.
     String id = this.toolbarActionSet.getIdentifier(source);
     delegateActionToHandler(id);
  }
  
  protected void delegateActionToHandler(String id)
  {
     this.handler.actionPerformed(id);
  }
  
  /**
   * Handles a selection change in the aggregate container.
   */
  protected void delegateAggregateSelectionChanged(IPart[] selection)
  {
     // Clearing the other container's selection without events keeps only one container selected
     // at a time.
     this.sequencePanel.clearSelectionRAW();
     updateSelection();
     this.handler.aggregateSelectionChanged(selection);
  }

  /**
   * Handles a selection change in the sequence container.
   */
  protected void delegateNodeSelectionChanged(IPart[] selection)
  {
	 // Same rule in the other direction: selecting nodes clears the aggregate menu's selection.
	 this.menuPanel.clearSelectionRAW();
	 updateSelection();		
     this.handler.nodeSelectionChanged(selection);
  }
  
  protected void delegateCommandStackChanged()  {
    // Each command stack change may drop back to single selection before the handler hears of it.
    resetMultiSelectionMode();
    this.handler.commandStackChanged();
  }
  
  private void resetMultiSelectionMode()  {
    if  (ODCEditorConfiguration.keepMultiSelectionMode)
      return;
    setSelectionMode(SelectionMode.SINGLE);
  }
  
  /**
   * Handles a press on an aggregate part.
   */
  protected void delegateAggregatePressedToHandler(IPart part, boolean doubleClick)
  {
     this.handler.aggregatePressed(part, doubleClick);
  }
  
  /**
   * Handles a press on a sequence node.
   */
  protected void delegateNodePressedToHandler(IPart part, int x, int y, boolean doubleClick)
  {
     this.handler.nodePressed(part, x, y, doubleClick);
  }
  
  /**
   * Classifies the nodes selected in the sequence panel into an ISelection, using the current
   * filter and multi-selection mode. It then shows the resulting closure, either by marking parts
   * directly after unmarking the previous closure, or by setting the container's selected objects.
   * The min/max buttons and the properties panel then follow the new selection.
   */
  private void updateSelection()
  {
    StopWatch watch = new StopWatch("FlowGraphPanel.updateSelection", DEBUG_PRINT_TIMES);
    long startTime = System.currentTimeMillis();
	
	ISelection oldSelection = this.selection;
	
     Node[] nodes = (Node[])this.sequencePanel.getSelectedObjects(Node.class);
	 SelectionClassifier classifier = new SelectionClassifier(graph, getMultiSelectionMode());
	
	this.selection = classifier.getSelection(this.selectionFilter, nodes);
	if (ODCEditorConfiguration.showAutomaticSelection)
      showAutomaticSelection(oldSelection.getUserSelectedNodesClosure(), selection.getUserSelectedNodesClosure());
	else
     this.sequencePanel.setSelectedObjects(selection.getUserSelectedNodesClosure());
	
    if (DEBUG_PRINT_TIMES)
    {
       long duration = System.currentTimeMillis() - startTime;
       LOG.log(Priority.DEBUG,"update selection time " + duration + " ms");
    }

    if (DEBUG_PRINT_SELECTION)
      debugPrintSelection();
    
    updateMinMaxButtons();
    updateProperties();
    watch.stop();
  }

  private void debugPrintSelection()
  {
	 System.out.println(selection);

	 if (DEBUG_PRINT_SELECTED_NODE)
	 {
		Node node = selection.getFirstNode();
		if (selection.isStructureSelected())
		   node = selection.getStructure().getBegin();
		if (node != null)
		{
		   System.out.print(node + " id=" + node.getId());
		   if (node.getAggregate() != null)
		      System.out.print(" aggr " + node.getAggregate().getId());
		   System.out.println();
		}
	 }
  }

  private void showAutomaticSelection(Node[] old, Node[] closure)
  {
	// the automatically selected nodes are marked as selected directly on their parts,
	// without generating a selection event
	setNodesSelected(old, false);
	setNodesSelected(closure, true);
  }

  /**
   * A null array is ignored, and nodes that have no part in the current layout are skipped.
   */
  private void setNodesSelected(Node[] selection, boolean bSelect) {
    if (selection == null)
      return;
    
	for (int i = 0; i < selection.length; i++) {
      Node node = selection[i];
      IPart part = sequencePanel.findPart(node);
      if (part != null) {
        part.setSelected(bSelect);
      }
    }
  }

  /**
   * Pixel scroll offset and selected model objects captured before a relayout.
   */
  private static class State
  {
    Point location;
    Object[] movementNodeSelection;
  }

  private State backupState()
  {
    State state = new State();
    state.location = getLeftTop();
    state.movementNodeSelection = sequencePanel.getSelectedObjects();
    return state;
  }

  private Point getLeftTop()
  {
    return new Point(sequenceScrollPanel.getHScrollPosition(), sequenceScrollPanel.getVScrollPosition());
  }

  /**
   * Selection is restored by model object, so the new parts built for the same nodes become
   * selected.
   */
  private void restoreState(State state)
  {
    StopWatch watch = new StopWatch("FlowGraphPanel.setSelectedObjects", DEBUG_PRINT_TIMES);
    sequencePanel.setSelectedObjects(state.movementNodeSelection);
    watch.restart("FlowGraphPanel.setScrollPosition");
    sequenceScrollPanel.setScrollPosition(state.location.x, state.location.y);
    watch.stop();
  }

  /**
   * Each handler is created on first request and reused afterwards, so any state kept in a handler
   * object carries over between mode switches.
   */
  public IHandler getHandlerIgnore()
  {
	 if (handlerIgnore == null)
		handlerIgnore = new IgnoreHandler();
	 return handlerIgnore;
  }

  public IHandler getHandlerEdit()
  {
	 if (handlerEdit == null)
		handlerEdit = new EditHandler(this);
	 return handlerEdit;
  }

  public IHandler getHandlerMonitor()
  {
	 if (handlerMonitor == null)
		handlerMonitor = new MonitorHandler(this);
	 return handlerMonitor;
  }

  public IMonitoringState getMonitorState()
  {
     // not used in FlowGraphPanel
     return null;
  }

  public boolean supportsAdvancedNodes()
  {
     return true;
  }

  public void activateView(String viewID)
  {
	 viewPanel.showView(viewID);
  }
  
  /**
   * Refreshes the properties panel and logs how long it took at debug priority.
   */
  public void updateProperties() {
	StopWatch watch = new StopWatch("FlowGraphPanel.updateProperties", DEBUG_PRINT_TIMES);
    long startTime = System.currentTimeMillis();
    propertiesPanel.updateProperties();
    LOG.log(Priority.DEBUG, "[OPTIMIZE]Update properties times: " + (System.currentTimeMillis() - startTime) + " ms");
    watch.stop();
  }

  public boolean isViewPanelShown()
  {
	 return viewPanel.isVisible();
  }  

  /**
   * Hides or shows the side panel and revalidates its parent so the layout reclaims or gives up
   * the space.
   */
  public void showViewPanel(boolean show)
  {
	  ((EContainer)viewPanel).setVisible(show);
	 viewPanel.getParent().validate();
  }
  
  public IInsertMenu getInsertMenu()
  {
	 return insertMenu;
  }
  
  public void repaintGraph()
  {
	 repaint();
  }

  /**
   * Shows only the named partial sequence: the set is cleared before adding, so at most one is
   * shown. Naming the one already shown does nothing.
   */
  public void showPartialSequence(String name)
  {
	 if (partialSequenceSettings.getShownPartialSequences().contains(name))
		return;

	 partialSequenceSettings.getShownPartialSequences().clear();
	 partialSequenceSettings.getShownPartialSequences().add(name);
	 
	 if (graph != null)
		layoutGraph(true);
  }

  /**
   * Clears all shown partial sequences if the name is among them.
   */
  public void hidePartialSequence(String name)
  {
	 if (!partialSequenceSettings.getShownPartialSequences().contains(name))
		return;

	 partialSequenceSettings.getShownPartialSequences().clear();

	 if (graph != null)
		layoutGraph(true);
  }

  public boolean isActiveTimeVisible()
  {
  	return this.viewSettings.isActiveTimeVisible(); 
  }
  
  public boolean isActiveTimeVisibleAllowed()
  {
  	return viewSettings.isActiveTimeVisibleAllowed();
  }  
  
  /**
   * Flips the active-time display and relays out. Unlike setMode, it does not check
   * isActiveTimeVisibleAllowed.
   */
  public void toggleShowActiveTime()
  {
	this.viewSettings.setActiveTimeVisible(!this.viewSettings.isActiveTimeVisible()); 
	layoutGraph(true); 
  }

  /**
   * Going by isIconsShowing and isTextsShowing, display mode 2 shows both, mode 1 hides icons and
   * mode 0 hides texts. Toggling icons swaps modes 1 and 2 and does nothing in mode 0, so icons
   * and texts are never both hidden.
   */
  public void toggleShowIcons()
  {
	 switch (this.viewSettings.getNodeDisplayMode())
	 {
	 	case 1:
		   this.viewSettings.setNodeDisplayMode(2);
		   layoutGraph(true);
		   break;
	 	case 2:	 
		   this.viewSettings.setNodeDisplayMode(1);
		   layoutGraph(true);
		   break;
	 }
  }

  public boolean isIconsShowing()
  {
  	return (this.viewSettings.getNodeDisplayMode() != 1); 
  }
  
  /**
   * Swaps modes 0 and 2; does nothing in mode 1.
   */
  public void toggleShowTexts()
  {
	 switch (this.viewSettings.getNodeDisplayMode())
	 {
	 	case 0:
		   this.viewSettings.setNodeDisplayMode(2);
		   layoutGraph(true);
		   break;
	 	case 2:	 
		   this.viewSettings.setNodeDisplayMode(0);
		   layoutGraph(true);
		   break;
	 }	 
  }

  public boolean isTextsShowing()
  {
  	return (this.viewSettings.getNodeDisplayMode() != 0); 
  }

  /**
   * Option 0 with OK clicked prints and returns true. Option 0 without OK opens the print
   * service's configuration dialog and returns false. Other options return true.
   */
  public void print()
  {
     PrintDialog dialog = new PrintDialog(printConfiguration, this.getMessageProvider());
     dialog.setDialogInfoInterface(new KvDialogInfoInterface()
     {
       public boolean getPressedOption(int option)
       {
         switch (option)
         {
           case 0:
             if (dialog.getOkButtonClicked())
             {
               print(printConfiguration);
               return true;
             }
             PrintService.getService().showConfigureDialog();
             return false;
         }
         return true;
       }
     });
     dialog.showDialog();
  }

  /**
   * Builds a separate PartContainer with print view settings, optionally marking nodes that have
   * properties and showing node numbers. It prints at three quarters of the screen scale, so a
   * screen scale of 2.0 prints at 1.5. The screen graph is relaid out afterwards.
   */
  private void print(PrintConfiguration configuration)
  {
    FlowGraphPrintSupport support = new FlowGraphPrintSupport(this, configuration);

    PartContainer panel = new PartContainer();
    FlowGraphViewSettings settings = this.viewSettings.createPrintSettings();
    settings.setReserveSpaceForExpander(false);
    settings.setShowNodeNumber(configuration.getPrintProperties());
    ActionImageExtractor imageExtracter = new ActionImageExtractor(this.aggregateImageProvider, settings.getActionImageSize());
    FlowGraphBuilder builder = new FlowGraphBuilder(imageExtracter, this.getCoreMessageProvider(), insertMenu, actionStateUpdater, actionActiveTimeUpdater);
    builder.setGraph(this.graph);

    if (configuration.getPrintProperties())
      builder.setNodesHavingProperties(support.getNodesHavingProperties());
    builder.setSequencePanel( panel );
    builder.setShownPartialSequences(partialSequenceSettings.getShownPartialSequences());
    builder.setViewSettings(settings);

    builder.build();
    support.setNodeNumbers( builder.getNodeNumbers() );
    
    float scale = ((float)0.75) * this.viewSettings.getScale();
    support.print( panel, scale );
    layoutGraph(true);
  }
  
  /**
   * Stored for callers; this class does not read it itself.
   */
  public void setLastLoadDuration(long lastLoadDuration) {
	this.lastLoadDuration = lastLoadDuration;
  }
  
  public long getLastLoadDuration() {
	return this.lastLoadDuration;
  }

}
