package com.garravan.keplast.odc.panels.sequence;

/**
 * Konstanten, die von Actions <D>unabhaengig</D> von IAction
 * definiert werden.
 */
public interface IActionConstants {
	/**
	 * Datei-Menue.
	 */
    public final String FILE = 				"file";
            
	/**
	 * Laden.
	 */
	public final String LOAD = 				"load";
            
	/**
	 * Speichern.
	 */
	public final String SAVE = 				"save";
            
	/**
	 * Drucken.
	 */
	public final String PRINT = 				"print";

	/**
	 * Datei-Dialog Maske wird geoeffnet.
	 */
	public final String OPEN_FILE_MASK = 			"openFileMask";

	/**
	 * Multi-Selektion der Objekte.
	 */
	public final String MULTI_SELECTION = 			"multiSelection";

	/**
	 * Normal Selektion.
	 */
	public final String NORMAL_MULTI_SELECTION_MODE = 	"normalMultiSelectionMode";

	/**
	 * Reverse Selektion.
	 */
	public final String REVERSE_MULTI_SELECTION_MODE = 	"reverseMultiSelectionMode";

	/**
	 * Bewegen.
	 */
	public final String MOVE = 				"move";

	/**
	 * Einfuegen innerhalb des Sequenz-Editors.
	 */	
	public final String INSERT = 			"insert";

	/**
	 * Loeschen.
	 */ 
	public final String REMOVE = 			"remove";	
    
    /**
	 * Undo.
	 */
	public final String UNDO = 				"undo";

	/**
	 * Redo.
	 */
	public final String REDO = 				"redo";
	
	
	/**
	 * Fit to size.
	 */
	public final String FIT_TO_SIZE = 			"fitToSize";

	/**
	 * Zoom.
	 */
	public final String ZOOM = 			 		"zoom";

	/**
	 * Zoom In.
	 */
	public final String ZOOM_IN = 		 		"zoomIn";

	/**
	 * Zoom Out.
	 */
	public final String ZOOM_OUT = 		 	"zoomOut";

	/**
	 * Views.
	 */
	public final String VIEW = 			     "view";

	/**
	 * Anzeige der Aggregation der Aktions-/Transitionsbloecke.
	 */
	public final String VIEW_AGGREGATES  = 			"viewAggregates";

	/**
	 * Anzeige des Teilablaufes.
	 */
	public final String VIEW_PARTIAL_SEQUENCES = 		"viewPartialSequences";

	/**
	 * Default Skalierung aller Spuren.
	 */
	public final String VIEW_SCALE_TRACKS_DEFAULT = 		"scaleTracksDefault";

	/**
	 * Spurbreite anpassen.
	 */
	public final String VIEW_SCALE_TRACKS_FIT_TO_WIDTH = 	"scaleTracksFitToWidth";
	
	/**
	 * Default Zeitskalierung.
	 */
	public final String VIEW_SCALE_TIME_DEFAULT = 		"scaleTimeDefault";

	/**
	 * Zeitachse anpassen.
	 */
	public final String VIEW_SCALE_TIME_FIT_TO_HEIGHT = 		"scaleTimeFitToHeight";

	/**
	 * Zeitachse benutzerdefiniert.
	 */
	public final String VIEW_SCALE_TIME_USER_DEFINED = 		"scaleTimeUserDefined";

	/**
	 * Keine Farbe fuer Verzeigungen.
	 */
	public final String VIEW_BRANCH_COLORING_OFF = 		"branchColoringOff";

	/**
	 * Farbe bis naechste Verzeigung.
	 */
	public final String VIEW_BRANCH_COLORING_EVERY_BRANCH = 		"branchColoringEveryBranch";
	
	/**
	 * Farbe fuer gesamten Block.
	 */
	public final String VIEW_BRANCH_COLORING_ENTIRE_BLOCK = 		"branchColoringEntireBlock";
	

	/**
	 * Kein Pfad wird hervorgehoben.
	 */
	public final String VIEW_PATH_HIGHLIGHTING_OFF = 		"noPath";

    
	/**
	 * Aktiven Pfad hervorheben.
	 */
	public final String VIEW_PATH_HIGHLIGHTING_ACTIVE_PATH = 		"activePath";
    
	/**
	 * Kritischer Pfad wird hervorgehoben.
	 */
	public final String VIEW_PATH_HIGHLIGHTING_CRITICAL_PATH = 		"criticalPath";

    
	/**
	 * Zeit-Anzeige umschalten.
	 */
	public final String VIEW_ACTIVE_TIME = 		"activeTime";

	/**
	 * Icon-Anzeige umschalten.
	 */
	public final String VIEW_SHOW_ICON = 		"showIcon";

	/**
	 * Text-Anzeige umschalten.
	 */
	public final String VIEW_SHOW_TEXT = 		"showText";

	/**
	 * Editieren.
	 */

	public final String EDIT = 			"edit";

	/**
	 * Properties.
	 */
	public final String PROPERTIES = 			"properties";
    
	/**
	 * Teilablauf. 
	 */
	public final String CHANGE_PARTIAL_SEQUENCES = 	"partialSequence";

	/**
	 * StartBedingung. 
	 */
	public final String CHANGE_START_CONDITION = 	"startCondition";

    
	/**
	 * Aktivieren des Einzelschrittbetriebes. 
	 */
	public final String CHANGE_CHECK_POSITION = 		"checkPosition";

	/**
	 * Anzeigen der CompilerView.
	 */
	public final String SHOW_VIEW_PANEL = 		"showViewPanel";

    
	/**
	 * Gruppe. 
	 */
	public final String DEFINE_GROUP = 		"defineGroup";

	/**
	 * Speichern als Template fuer andere Objekte. 
	 */
	public final String SAVE_TEMPLATE 	= 		"defineTemplate";
    
	/**
	 * Verwaltenung der Templates. 
	 */
	public final String MANAGE_TEMPLATES 	= 		"manageTemplates";
	
	/**
	 * TestFour Button/Menue.
	 */ 
	public final String OPEN_SAMPLE_SEQUENCE1 	= 	"sample1";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE2 	= 	"sample2";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE3 	= 	"sample3";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE4 	= 	"sample4";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE5 	= 	"sample5";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE6 	= 	"sample6";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE7 	= 	"sample7";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE8 	= 	"sample8";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE9 	= 	"sample9";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE10 	= 	"sample10";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE11 	= 	"sample11";
    
	/**
	 * TestFour Button/Menue. 
	 */
	public final String OPEN_SAMPLE_SEQUENCE12 	= 	"sample12";

}
