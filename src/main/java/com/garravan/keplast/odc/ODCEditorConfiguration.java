package com.garravan.keplast.odc;

import com.garravan.kemro.kvs.util.KvsConfig;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.SequenceControlManager;
import com.garravan.util.Config;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Static, read-only editor settings taken from Config once, when the class is initialised.
 * Changing a property at runtime has no effect on these fields until restart. Only the retain
 * helpers below read and write Config on every call.
 */
public final class ODCEditorConfiguration {
	
	/** if true, the time line will be moved by jump or scroll
	 * else only the vertical scroll bar will be moved */
	public static final boolean bMoveTimeline;

	/** If true the time line is not moved with jump or page up/down buttons */
	public static final boolean bMoveTimelineManualMode;

	/** The maximum scroll (components height) based on the current visible view part */
	public static final double dScrollPageSwitchFactor;

	/** Ensures that the display level 0 is always visible */
	public static final boolean forceDisplayLevel0;

	/** Shows the grid in the ODC Editor */
	public static final boolean showGrid;

	/** shows the selected movements, actions or steps automaticly
	 * without using the mouse */
	public static final boolean showAutomaticSelection;

	/** if set, the pointer images will be hide, after a new graph is loaded */
	public static final boolean hideConnectorPointers;
	
	/** Startat the editor with always multiselection enabled */
	public static final boolean keepMultiSelectionMode;

	/** if set, all movements in a sequence get their own color */
	public static final boolean enableColorEveryBranch;

	/** Shows the active movements in the ODCMonitor */
	public static final boolean showActiveMovements;

	/**
	 * In the same units as MIN_AGGREGATE_WIDTH. The defaults are 48 and 24, and nothing here
	 * enforces min <= default.
	 */
	public static final int DEFAULT_AGGREGATE_WIDTH;

	public static final int MIN_AGGREGATE_WIDTH;
	
	public static final float MIN_ACTION_HEIGHT;
	
	public static final float DEFAULT_HEIGHT_PER_SECOND;

	public static final int TOP_INDENTATION;

	public static final int BOTTOM_INDENTATION;

	/**
	 * Defaults to 5. The unit is decided by the callers.
	 */
	public static final int MONITOR_REFRESH_RATE;

	/**
	 * Defaults to 2000.
	 */
	public static final int PARTIAL_SEQUENCE_DEACTIVATION_DELAY;
	
	public static final int MINIMUN_SELECTION_HEIGHT;
	
	public static final String TEMPLATE_ICON_PATH;
	
	public static final String TEMPLATES_PATH;
	
	public static final boolean SHOW_NODE_TEXTS_ALLOWED ;
	
	/** Shows the ODC Vertices in the simulation if the connector button is activated */
	public static final boolean DEBUG_SIMULATE;

	public static final boolean DEBUG_LOG_TIMES;

	public static final boolean DEBUG_PRINT_TIMES;

	public static final boolean DEBUG_SHOW_BOUNDS;

	public static final boolean DEBUG_PRINT_GRAPH;

	public static final boolean DEBUG_SHOW_FLOW_GRAPH;

	public static final boolean DEBUG_VALIDATE_GRAPH;

	/** Inserts items and do operations within invokeLater
	    so that the items are visible immediate (no print (ctrl-P) needed). But this
	    decreases the performance */
	public static final boolean DEBUG_RUN_IN_UI_THREAD;

	public static final boolean DEBUG_SHOW_OVERLAY_BOUNDS;

	public static final boolean DEBUG_USE_OFF_SCREEN_IMAGES;

	/* prints the selected and movable items */
	public static final boolean DEBUG_PRINT_SELECTION;

	/* Creates a protocol entry if a node color, selection color or selection mode is changed */
	public static final boolean DEBUG_PRINT_SELECTED_NODE;

	/** configurable radio button rendering for enumerations */
	public static final boolean showEnumerationAsRadioButton;

	/** simplifies the debug mask */
	public static final boolean simplifyDebugMask;

	/** shows the Readonly Movements if TeachMode on */
	public static final boolean SHOW_READ_ONLY_MOVEMENTS;
	
	/** indicates that the curser controlled ReadOnly Mouvements 
	 * TeachMode must be allowed and SHOW_READ_ONLY_MOVEMENTS */
	public static final boolean SHOW_READ_ONLY_HINTS;
	
	public static final boolean SHOW_AGG_MOVEMENTS_READ_ONLY;

	/**
	 * Shows the outline of a SequenceNode, MultiSelection or GraphItem and its views on the grid
	 */
	public static final boolean DEBUG_SHOW_FLOW_GRAPH_BOUNDS;

	/**
	 * Generates an artifical cycle if the graph has no existing and available cycle fixing point.
	 */
	public static final boolean DEBUG_ADD_AUTO_CYCLE;
	
	/** Captures the original image and the cutted image  */
	public static final boolean DEBUG_SHOW_SAMPLES;
	
	/** uses different mechanisms to optimize the time behaviour for
	 * creating ODC and sequence instances */
	public static final boolean DEBUG_USE_OPTIMIZATION;
	
	/** the optimization replaces lasts without HmiVariable/KVariable by a network client. */
	public static final boolean DEBUG_USE_NETWORK_CLIENT_TO_WRITE_2D_ARRAY;
		
	public static final boolean DEBUG_CACHE_DEVICE_LIST;
	
	public static final boolean DEBUG_BUFFERED_IO;
	
	/**
	 * buffers the rungList for Ret PlcData and cutts the absolute path HmiVariable names
	 */
	public static final int DEBUG_NETWORK_CLIENT_BUFFER_SIZE = Config.getIntProperty("ODCEditor.Debug.NetworkClientBufferSize", 1024);
	/**
	 * Initialised at its declaration, unlike the fields assigned in the static block. The default
	 * is 1024.
	 */
	public static final int DEBUG_HMI_VARIABLE_SERVICE_BUFFER_SIZE = Config.getIntProperty("ODCEditor.Debug.HmiVariableServiceBufferSize", 1024);

	/**
	 * Defaults to 400 when "ODCEditor.Debug.Write2DArrayElementSize" is not set.
	 */
	public static final int DEBUG_WRITE_2D_ARRAY_ELEMENT_SIZE;
	
	// Zoomfaktor and line thickness
	/** Zoom Einfluss auf die Linienbreite */
	public static final boolean bZoomDependendLineThickness;
	
	
	//Zur Überprüfung der Safety Conditions und animieren der Steps
	/** Standardprüfung der Safety Conditions verwenden */
	public static final boolean bStandardSafetyConditionCheck;
	/** Name der SequencerSafetyFactory Klasse */
	public static final String sStandardSequencerSafetyFactoryClass;
	
	/** Eventheight in TimeLine */
	public static final int EVENT_HEIGHT;
	/** Update-Cycle in der obere Toolbar zur Anzeige der Aggregat-Properties */
	public static final int PROPERTIES_UPDATE_CYCLE;
	
	/** prefix fomr ODC Aggregates (folded) */
	private static final String PREFIX_COLLAPSED				= "ODCCollapsed.";
	
	/** prefix fomr ODC Aggregates (visible) */
	private static final String PREFIX_AGGREGATE_VISIBLE		= "ODCVisibleAggregate.";
	
	/** teachModeFlag */
	private static boolean bTeachAlloed = false;

	static {
		
		// Every default given here applies whenever the key is absent from Config.
		bMoveTimeline 				= Config.getBooleanProperty("ODCEditor.moveTimeLine", true);
		bMoveTimelineManualMode 	= Config.getBooleanProperty("ODCEditor.moveTimeLineManualMode", false);
		// Looked up under an empty key, so in practice this takes the 0.85 default.
		dScrollPageSwitchFactor 	= Config.getDoubleProperty("", 0.85d);
		forceDisplayLevel0			= Config.getBooleanProperty("ODCEditor.forceDisplayLevel0",false);
		showGrid					= Config.getBooleanProperty("ODCEditor.showGrid",false);
		showAutomaticSelection		= Config.getBooleanProperty("ODCEditor.showAutomaticSelection",false);
		hideConnectorPointers		= Config.getBooleanProperty("ODCEditor.hideConnectorPointers",false);
		keepMultiSelectionMode		= Config.getBooleanProperty("ODCEditor.keepMultiSelectionMode",false);
		enableColorEveryBranch		= Config.getBooleanProperty("ODCEditor.enableColorEveryBranch",false);
		showActiveMovements			= Config.getBooleanProperty("ODCEditor.showActiveMovements",true);
		
		DEFAULT_AGGREGATE_WIDTH 	= Config.getIntProperty("ODCEditor.Aggregate.Width.Default", 48);
		MIN_AGGREGATE_WIDTH 		= Config.getIntProperty("ODCEditor.Aggregate.Width.Min", 24);
		// The double value is narrowed to float. For example, 16.0 becomes 16.0f, while values
		// beyond float range lose precision.
		MIN_ACTION_HEIGHT			= (float) new Double(Config.getDoubleProperty("ODCEditor.Action.Height.Min", 16.0d)).doubleValue();
		DEFAULT_HEIGHT_PER_SECOND	= (float) new Double(Config.getDoubleProperty("ODCEditor.HeightPerSecond.Default", 50.0d)).doubleValue();
		TOP_INDENTATION 			= Config.getIntProperty("ODCEditor.Graph.Indentation.Top", 10);
		BOTTOM_INDENTATION 			= Config.getIntProperty("ODCEditor.Graph.Indentation.Bottom", 10);
		MONITOR_REFRESH_RATE 		= Config.getIntProperty("ODCEditor.Monitor.RefreshRate", 5);

		PARTIAL_SEQUENCE_DEACTIVATION_DELAY = Config.getIntProperty("ODCEditor.PartialSequence.DeactivationDelay", 2000);
		MINIMUN_SELECTION_HEIGHT 	= Config.getIntProperty("ODCEditor.Selection.Minimum", 24);
		
		TEMPLATE_ICON_PATH 			= Config.getStringProperty("ODCEditor.Templates.Icons", "sequence/icons");
		TEMPLATES_PATH 				= Config.getStringProperty("ODCEditor.Templates.Path", "sequence/templates");
		
		SHOW_NODE_TEXTS_ALLOWED		= Config.getBooleanProperty("ODCEditor.showNodeTextsAllowed", true);
		
		DEBUG_SIMULATE 				= Config.getBooleanProperty("ODCEditor.Debug.Simulate", false);
		
		DEBUG_LOG_TIMES 			= Config.getBooleanProperty("ODCEditor.Debug.LogTimes", false);
		
		DEBUG_PRINT_TIMES 			= Config.getBooleanProperty("ODCEditor.Debug.PrintTimes", false);
		
		DEBUG_SHOW_BOUNDS 			= Config.getBooleanProperty("ODCEditor.Debug.ShowBounds", false); // show bounds of SequenceNode, Track (level 0), Action(s) etc.
		
		DEBUG_PRINT_GRAPH 			= Config.getBooleanProperty("ODCEditor.Debug.PrintGraph", false); // print FlowGraph (level 0), SequenceNode etc.
		
		DEBUG_SHOW_FLOW_GRAPH 		= Config.getBooleanProperty("ODCEditor.Debug.ShowFlowGraph", false); //shows the FlowGraph
		
		DEBUG_SHOW_FLOW_GRAPH_BOUNDS= Config.getBooleanProperty("ODCEditor.Debug.ShowFlowGraphBounds", false);
		
		DEBUG_ADD_AUTO_CYCLE 		= Config.getBooleanProperty("ODCEditor.Debug.AddAutoCycle", false);
		
		DEBUG_VALIDATE_GRAPH 		= Config.getBooleanProperty("ODCEditor.Debug.ValidateGraph", false); //check the FowGraph if it is valid, if not show error message and an additional protocol entry
		
		DEBUG_RUN_IN_UI_THREAD 		= Config.getBooleanProperty("ODCEditor.Debug.RunInUI", false);
		
		DEBUG_SHOW_OVERLAY_BOUNDS 	= Config.getBooleanProperty("ODCEditor.Debug.ShowOverlayBounds", false);
		
		// The key is spelled "UseOfScreenImages", and configuration files must use exactly this
		// spelling.
		DEBUG_USE_OFF_SCREEN_IMAGES = Config.getBooleanProperty("ODCEditor.Debug.UseOfScreenImages", false);
		
		DEBUG_PRINT_SELECTION 		= Config.getBooleanProperty("ODCEditor.Debug.PrintSelection", false);
		
		DEBUG_PRINT_SELECTED_NODE 	= Config.getBooleanProperty("ODCEditor.Debug.PrintSelectedNode", false);
		
		DEBUG_SHOW_SAMPLES 			= Config.getBooleanProperty("ODCEditor.Debug.ShowSamples", false);

		DEBUG_USE_OPTIMIZATION			= Config.getBooleanProperty("ODCEditor.Debug.UseOptimization", true);

		DEBUG_USE_NETWORK_CLIENT_TO_WRITE_2D_ARRAY = Config.getBooleanProperty("ODCEditor.Debug.UseNetworkClientToWrite2DArray", true);

		DEBUG_CACHE_DEVICE_LIST 	= Config.getBooleanProperty("ODCEditor.Debug.CacheDeviceList", true);
		
		DEBUG_BUFFERED_IO 			= Config.getBooleanProperty("ODCEditor.Debug.UseBufferedIO", true);
		DEBUG_WRITE_2D_ARRAY_ELEMENT_SIZE = Config.getIntProperty("ODCEditor.Debug.Write2DArrayElementSize", 400);

		showEnumerationAsRadioButton= Config.getBooleanProperty("ODCEditor.showEnumAsRadio",false);
		
		simplifyDebugMask 			= Config.getBooleanProperty("ODCEditor.simplifyDebugMask", true);
		
		SHOW_READ_ONLY_MOVEMENTS	= Config.getBooleanProperty("ODCEditor.showReadOnlyMovements",false);

		SHOW_READ_ONLY_HINTS		= Config.getBooleanProperty("ODCEditor.showReadOnlyHints",true);
		
		SHOW_AGG_MOVEMENTS_READ_ONLY	= Config.getBooleanProperty("ODCEditor.showAggregateMovementsReadOnly",true);
		
		// The key is spelled "Zoomdepend.Line.Witdh". Configuration entries have to match it.
		bZoomDependendLineThickness	= Config.getBooleanProperty("ODCEditor.Zoomdepend.Line.Witdh",false);
		
		bStandardSafetyConditionCheck =  Config.getBooleanProperty("ODCEditor.StandardSafetyConditionCheck",true);
		
		// This key has no "ODCEditor." prefix, unlike most other keys here.
		sStandardSequencerSafetyFactoryClass = Config.getStringProperty("SequencerSafetyFactoryClass", "system.hmi.SequencerSafetyConditionFactory");
		
		EVENT_HEIGHT = Config.getIntProperty("ODCEditor.Event.Height", 16);
		
		PROPERTIES_UPDATE_CYCLE = Config.getIntProperty("ODCEditor.Property.Updatecycle", 500);
		
		// read teach allowed flag once
		try {
			KVariable kvarTeachAllowed = null;
			if(!Beans.isDesignTime()) {
				kvarTeachAllowed  = HmiVariableService.getService().getTempVariable("ODC1.sv_bTeachModeAllowed", false); 
			}
			// The variable may be null at design time, or when getTempVariable returns null. In
			// both cases the false default is kept.
			if(kvarTeachAllowed != null) {
				bTeachAlloed = kvarTeachAllowed.getBooleanValue();
			}			
		} catch(Exception ex) {}
	}
	
	/**
	 * If no retained entry exists, the aggregate counts as expanded.
	 */
	public static boolean isCollapsedRetain(String name) {
		return Config.getBooleanProperty(PREFIX_COLLAPSED + name, false);
	}
	
	/**
	 * Writes only while the editor is in control of the sequence. Otherwise the call does nothing,
	 * and the previous value stays in Config.
	 */
	public static void setCollapsedRetain(String name, boolean collapsed) {
		if (SequenceControlManager.getInstance().isEditorControlled())
			Config.writeBooleanProperty(PREFIX_COLLAPSED + name, collapsed);
	}
	
	/**
	 * Unlike the collapsed state, this defaults to true, so an unknown aggregate is visible.
	 */
	public static boolean isAggregateVisibleRetain(String name) {
		return Config.getBooleanProperty(PREFIX_AGGREGATE_VISIBLE + name, true);
	}
	
	public static void setAggregateVisibleRetain(String name, boolean visible) {
		if (SequenceControlManager.getInstance().isEditorControlled())
			Config.writeBooleanProperty(PREFIX_AGGREGATE_VISIBLE + name, visible);
	}
	
	/**
	 * Removes every retained collapsed and visibility entry for every aggregate.
	 */
	public static void removeEditorKeysFromConfig() {
		final Config cfg = KvsConfig.getInstance();
		// This cast assumes that the KvsConfig instance is a Hashtable. The enumeration walks its
		// live key set.
		final Enumeration e = ((Hashtable) cfg).keys();
		// Writing stays disabled while keys are removed one by one, and is re-enabled afterwards.
		// If removeProperty throws, writing stays disabled.
		Config.setWriteEnabled(false);
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (key.startsWith(PREFIX_COLLAPSED) || key.startsWith(PREFIX_AGGREGATE_VISIBLE))
				Config.removeProperty(key);
		}
		Config.setWriteEnabled(true);
	}

	/** returns true if the teachMode is allowed, else false*/
	public static final boolean isTeachModeAllowed() {
		return bTeachAlloed;
	}
}
