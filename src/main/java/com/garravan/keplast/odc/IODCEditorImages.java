/*
 * Defines the editor's image locations as string constants. Each constant appends a file name to
 * PREFIX or to one of its subfolder prefixes. PREFIX is read from the configuration once, when the
 * interface is first initialized, so every path built on it follows that value and later property
 * changes are not seen. Only DEBUG_ACTIVE_MOVEMENT varies by platform; the other constants are
 * fixed concatenations.
 */
package com.garravan.keplast.odc;

import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.util.Config;

public interface IODCEditorImages {

	/**
	 * Read from the "IconPathODC" property, with a fallback default. File names are joined without
	 * a separator, so the trailing slash matters: with the default, SAVE becomes
	 * "com/garravan/keplast/odc/images/save.gif", while a configured value lacking the final '/'
	 * would run the folder and file names together.
	 */
	final static String PREFIX = Config.getStringProperty("IconPathODC",
			"com/garravan/keplast/odc/images/");

	/**
	 * Subfolder prefixes are resolved under PREFIX. With the default, this yields
	 * "com/garravan/keplast/odc/images/actions/".
	 */
	final static String ACTION_PREFIX = PREFIX + "actions/";
	
	/**
	 * Note the singular "marker/": INFORMATION_MARKER resolves to PREFIX +
	 * "marker/information.gif".
	 */
	final static String MARKER_PREFIX = PREFIX + "marker/";
	
	final static String ICON_PREFIX = PREFIX + "icons/";

	final static String AGGREGATE_PREFIX = PREFIX + "aggregates/";

	final static String CATEGORY_PREFIX = PREFIX + "categories/";
	
	final static String DEBUG_PREFIX = PREFIX + "debug/";

	final static String EDITOR_ICON			= PREFIX + "iconEditor.gif";

	final static String MONITOR_ICON		= PREFIX + "iconMonitor.gif";
	
	final static String FLOW_EDITOR_ICON	= PREFIX + "iconFlowEditor.gif";

	final static String FLOW_MONITOR_ICON	= PREFIX + "iconFlowMonitor.gif";
	
	final static String FILE = PREFIX + "filePopup.gif";

	final static String PROPERTIES = PREFIX + "properties.gif";

	final static String REDO = PREFIX + "redo.gif";

	final static String REMOVE = PREFIX + "remove.gif";

	final static String SAVE = PREFIX + "save.gif";

	final static String UNDO = PREFIX + "undo.gif";

	final static String MULTI_SELECTION = PREFIX + "multiSelection.gif";

	final static String MULTI_SELECTION_REVERSED = PREFIX + "multiSelectionReversed.gif";

	final static String VIEW_POPUP = PREFIX + "viewPopup.gif";

	final static String EDIT_POPUP = PREFIX + "editPopup.gif";

	final static String MOVE_TRIANGLE = PREFIX + "moveTriangle.gif";

	final static String MOVE_BLOCK = PREFIX + "moveBlock.gif";

	final static String INSERT = PREFIX + "insert.gif";

	final static String ZOOM_FIT = PREFIX + "zoomFit.gif";

	final static String ZOOM = PREFIX + "zoom.gif";

	final static String MOVE_INSTANCE = PREFIX + "moveinstance.gif";

	final static String MOVE_READ_ONLY = PREFIX + "moveReadOnly.gif";

	final static String MOVE_INSTANCE_READ_ONLY = PREFIX + "moveReadOnlyInstance.gif";

	final static String SCALE_TRACKS = PREFIX + "scaleTracks.gif";

	final static String SCALE_TIME = PREFIX + "scaleTime.gif";

	final static String ZOOM_IN = PREFIX + "zoomin32.gif";

	final static String ZOOM_OUT = PREFIX + "zoomout32.gif";

	final static String BRANCH_COLORING = PREFIX + "branch.gif";

	final static String PATH_HIGHLIGHTING = PREFIX + "path.gif";

	//marker
	final static String INFORMATION_MARKER = MARKER_PREFIX + "information.gif";

	final static String WARNING_MARKER = MARKER_PREFIX + "warning.gif";

	final static String ERROR_MARKER = MARKER_PREFIX + "error.gif";

	final static String FATAL_ERROR_MARKER = MARKER_PREFIX + "fatalerror.gif";

	final static String MARKER_READ_ONLY_MOVEMENT = MARKER_PREFIX + "movementReadOnly.gif";

	//icons
	final static String HOLD_ICON = ICON_PREFIX + "hold.gif";

	final static String INTRUSION_ICON = ICON_PREFIX + "intrusion.gif";

	final static String PLAST_ICON = ICON_PREFIX + "plast.gif";
	
	final static String SEND_EVENT_ICON = ICON_PREFIX + "sendEvent.gif";

	final static String RECEIVE_EVENT_ICON = ICON_PREFIX + "receiveEvent.gif";

	/**
	 * Unlike the icon constants just above, the node, aggregate-button and arrow images from here
	 * through SHOW_VIEW_PANEL resolve directly under PREFIX, not under ICON_PREFIX or
	 * AGGREGATE_PREFIX.
	 */
	final static String MAXIMIZE_NODE_BUTTON = PREFIX + "maximizeNode.gif";

	final static String MINIMIZE_NODE_BUTTON = PREFIX + "minimizeNode.gif";

	final static String AGGREGATE_DISABLED = PREFIX + "aggregateDisabled.gif";

	final static String AGGREGATES_COLLAPSED = PREFIX + "aggregatesCollapsed.gif";

	final static String DISABLE_AGGREGATE_BUTTON = PREFIX + "disableAggregate.gif";

	final static String HIDE_AGGREGATE_BUTTON = PREFIX + "hideAggregate.gif";

	final static String COLLAPSE_AGGREGATES_BUTTON = PREFIX + "collapseAggregates.gif";

	final static String SELECT_NODE_BUTTON = PREFIX + "selectNode.gif";

	final static String REMOVE_START_CONDITION_BUTTON = PREFIX + "removeStartCondition.gif";

	final static String UP_ARROW = PREFIX + "upArrow.gif";

	final static String DOWN_ARROW = PREFIX + "downArrow.gif";

	final static String SHOW_VIEW_PANEL = PREFIX + "showViewPanel.gif";

	/**
	 * The only constant in this interface built on CATEGORY_PREFIX.
	 */
	final static String REST_MENU_CATEGORY = CATEGORY_PREFIX + "rest.gif";

	final static String CONTROLLED_BY_ODC = PREFIX + "ControlledByODC32.gif";

	final static String SEQUENCE_DATA = PREFIX + "iconSequenceData32.gif";

	final static String UNDO32 = PREFIX + "undo32.gif";
	
	/**
	 * The "_WINNT" suffix is added unless KvToolkit.isVxWorks() is true or SystemInfo.getOSType()
	 * returns 4. For example, with neither condition true, the path is DEBUG_PREFIX +
	 * "iconActiveMovement_WINNT.gif". The platform check runs only once, during interface
	 * initialization.
	 */
	final static String DEBUG_ACTIVE_MOVEMENT= 
		DEBUG_PREFIX + 
		"iconActiveMovement" + 
		((KvToolkit.isVxWorks() || SystemInfo.getOSType()==4)? "" : "_WINNT") + 
		".gif";

	
	/**
	 * Has no platform variant; the split concatenation yields a single name,
	 * "iconSequenceSafetyStep.gif".
	 */
	final static String DEBUG_SAFETY_RELEVANT = 
		DEBUG_PREFIX + 
		"iconSequenceSafetyStep" + ".gif";

	final static String DEBUG_STEP_DONE = 
		DEBUG_PREFIX + 
		"iconStepDone" + ".gif";
	
	final static String DEBUG_STEP_NOT_DONE = 
		DEBUG_PREFIX + 
		"iconStepNotDone" + ".gif";
}
