/*
 * Central table of colors for the ODC editor, held as interface constants that are computed once
 * when the interface is initialized. Keyed colors are read through KePlastUI.getColorProperty with
 * an ODCEditor.colors key and a default. For many keys that default is an earlier field, such as
 * ODC_LIGHT_GRAY for DEFAULT_BACKGROUND_COLOR. The other fields are plain aliases or blends of
 * other fields and have no key of their own. Fields refer only to fields declared above them, so
 * keep the declaration order: moving a field below one that uses it is an illegal forward
 * reference.
 */
package com.garravan.keplast.odc;

import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.odc.utils.Colors;

import java.awt.Color;

public interface IColors {

	/**
	 * Base palette of six keyed colors whose defaults come from IPlastColors; most later defaults
	 * and aliases are built from these six.
	 */
	Color ODC_MAIN_ELEMENTS = KePlastUI.getColorProperty("ODCEditor.colors.mainelements", IPlastColors.COL_MAIN_ELEMTS);
	Color ODC_DARK_GRAY = KePlastUI.getColorProperty("ODCEditor.colors.darkgray", IPlastColors.COL_PLAST_DARKGRAY);
	Color ODC_LIGHT_GRAY = KePlastUI.getColorProperty("ODCEditor.colors.lightgray", IPlastColors.COL_PLAST_LIGHTGRAY);
	Color ODC_GRAY = KePlastUI.getColorProperty("ODCEditor.colors.gray", IPlastColors.COL_MIDGRAY);
	Color ODC_RED = KePlastUI.getColorProperty("ODCEditor.colors.red", IPlastColors.COL_PLAST_RED);
	Color ODC_YELLOW = KePlastUI.getColorProperty("ODCEditor.colors.yellow", IPlastColors.COL_PLAST_YELLOW);

	/**
	 * Direct aliases of IPlastColors with no property key, so ODCEditor settings cannot change
	 * them.
	 */
	Color colGREEN_LIGHT = IPlastColors.COL_GREEN_LIGHT;
	Color colGREEN_DARKER = IPlastColors.COL_GREEN_DARKER;
	Color colPURPLE = IPlastColors.COL_PURPLE;
	Color colBLUE = IPlastColors.COL_BLUE;
	Color colBLUE_DARKER = IPlastColors.COL_BLUE_DARKER;
	Color colBROWN = IPlastColors.COL_BROWN;

	Color BLACK = IPlastColors.COL_BLACK;
	Color WHITE = IPlastColors.COL_WHITE;
	/**
	 * The DEBUG_ fields hold the same IPlastColors values as BLACK and WHITE; DEBUG_RED is the raw
	 * COL_PLAST_RED, not the keyed ODC_RED.
	 */
	Color DEBUG_BLACK = IPlastColors.COL_BLACK;
	Color DEBUG_RED = IPlastColors.COL_PLAST_RED;
	Color DEBUG_WHITE = IPlastColors.COL_WHITE;
	
	/**
	 * The default is the already resolved ODC_LIGHT_GRAY field, and SEQUENCE_BACKGROUND below in
	 * turn passes this field as its own default, giving a chain of three keys.
	 */
	Color DEFAULT_BACKGROUND_COLOR = KePlastUI
			.getColorProperty("ODCEditor.colors.default.bg", ODC_LIGHT_GRAY);

	Color SELECTION = KePlastUI
			.getColorProperty("ODCEditor.colors.selection", WHITE);

	Color SELECTION_READ_ONLY = KePlastUI
			.getColorProperty("ODCEditor.colors.selection.readonly", IPlastColors.COL_ORANGE);


	/**
	 * Spatial style colors reuse the base palette directly and have no keys of their own.
	 */
	Color SPATIAL_STYLE_BACKGROUND = ODC_LIGHT_GRAY;
	Color SPATIAL_STYLE_BACKGROUND_HIGHLIGHT = ODC_DARK_GRAY;
	Color SPATIAL_STYLE_BORDER = BLACK;
	Color SPATIAL_STYLE_LEFT_TOP = WHITE;
	Color SPATIAL_STYLE_BOTTOM_RIGHT = ODC_GRAY;

	Color TRACK_HEADER = KePlastUI
			.getColorProperty("ODCEditor.colors.trackheader", ODC_GRAY);

	Color TIME_LINE_BACKGROUND = KePlastUI
			.getColorProperty("ODCEditor.colors.timeline.bg", ODC_GRAY);

	Color TIME_LINE_LINE = KePlastUI
			.getColorProperty("ODCEditor.colors.timeline.fg", BLACK);

	Color GRID = KePlastUI
			.getColorProperty("ODCEditor.colors.grid", ODC_GRAY);

	Color MONITOR_TEXT = KePlastUI
			.getColorProperty("ODCEditor.colors.monitor.fg", BLACK);

	Color MONITOR_TEXT_BACKGROUND = KePlastUI
			.getColorProperty("ODCEditor.colors.monitor.bg", ODC_GRAY);

	Color MONITOR_TEXT_INACTIVE_BACKGROUND = KePlastUI
			.getColorProperty("ODCEditor.colors.inactive.bg", ODC_GRAY);

	Color MONITOR_TIMELABEL_TEXT = KePlastUI
			.getColorProperty("ODCEditor.colors.monitor.timelabel", WHITE);

	Color MONITOR_TIMELINE = KePlastUI
			.getColorProperty("ODCEditor.colors.monitor.timeline", ODC_MAIN_ELEMENTS);

	Color MONITOR_LASTTIMELABEL_TEXT = KePlastUI
			.getColorProperty("ODCEditor.colors.monitor.lastcycle.fg", ODC_MAIN_ELEMENTS);

	Color MONITOR_LASTTIMELABEL_BORDER = KePlastUI
			.getColorProperty("ODCEditor.colors.monitor.lastcycle.border", BLACK);

	Color MONITOR_LASTTIMELABEL_BACKGROUND = KePlastUI
			.getColorProperty("ODCEditor.colors.monitor.lastcycle.bg", ODC_LIGHT_GRAY);

	Color TRACK = KePlastUI
			.getColorProperty("ODCEditor.colors.track", IPlastColors.COL_LIGHTESTGRAY);

	Color TRACE = KePlastUI
			.getColorProperty("ODCEditor.colors.trace", ODC_MAIN_ELEMENTS);


	Color SEQUENCE_BACKGROUND = KePlastUI
			.getColorProperty("ODCEditor.colors.sequence.bg", DEFAULT_BACKGROUND_COLOR);

	Color CONNECTOR_COLOR = KePlastUI
			.getColorProperty("ODCEditor.colors.connector", IPlastColors.COL_ORANGE);

	Color MINIMIZE_SINUS_LINE = KePlastUI
			.getColorProperty("ODCEditor.colors.sinusline", ODC_MAIN_ELEMENTS);

	Color ACTION_BACKGROUND = KePlastUI
			.getColorProperty("ODCEditor.colors.action.bg", colGREEN_LIGHT);

	/**
	 * The default is derived: java.awt.Color.brighter() applied to the resolved ACTION_BACKGROUND,
	 * so this must stay after that field. ACTION_BACKGROUND_ACTIVE then passes this field as its
	 * own default.
	 */
	Color ACTION_BACKGROUND_HIGHLIGHT = KePlastUI
			.getColorProperty("ODCEditor.colors.action.selected.bg", ACTION_BACKGROUND.brighter());

	Color ACTION_BACKGROUND_ACTIVE = KePlastUI
			.getColorProperty("ODCEditor.colors.action.active.bg", ACTION_BACKGROUND_HIGHLIGHT);

	Color ACTION_BACKGROUND_ERROR = KePlastUI
			.getColorProperty("ODCEditor.colors.action.error.bg", ODC_RED);

	/**
	 * Base tone for the two partial sequence colors below. Both pass 192 to Colors.blend, and the
	 * results are fixed once at initialization with no key.
	 */
	Color PARTIAL_SEQUENCE_BASE_COLOR = ODC_GRAY;

	Color PARTIAL_SEQUENCE_TRACK = Colors.blend(TRACK, PARTIAL_SEQUENCE_BASE_COLOR, 192);

	Color PARTIAL_SEQUENCE_BACKGROUND = Colors.blend(ODC_LIGHT_GRAY, PARTIAL_SEQUENCE_BASE_COLOR, 192);


	/**
	 * Path and check position colors default to the resolved CONNECTOR_COLOR in the normal case
	 * and to ODC_RED in the critical or error case.
	 */
	Color ACTIVE_PATH = KePlastUI
			.getColorProperty("ODCEditor.colors.path.active", CONNECTOR_COLOR);
	Color CRITICAL_PATH = KePlastUI
			.getColorProperty("ODCEditor.colors.path.critical", ODC_RED);
	Color CHECK_POSITION = KePlastUI
			.getColorProperty("ODCEditor.colors.checkposition", CONNECTOR_COLOR);
	Color CHECK_POSITION_ERROR = KePlastUI
			.getColorProperty("ODCEditor.colors.checkposition.error", ODC_RED);


	/**
	 * Blend of the resolved TRACK and ACTION_BACKGROUND, with 127 as the third argument, computed
	 * once at initialization with no key of its own.
	 */
	Color ACTION_PLACEHOLDER_BACKGROUND = Colors.blend(TRACK, ACTION_BACKGROUND, 127);


	/**
	 * The background and highlight fields of each action type below alias ACTION_BACKGROUND and
	 * ACTION_BACKGROUND_HIGHLIGHT, so all of them share those two keyed values.
	 */
	Color MOVEMENT_BACKGROUND = ACTION_BACKGROUND;
	Color MOVEMENT_HIGHLIGHT = ACTION_BACKGROUND_HIGHLIGHT;

	Color DURATION_BACKGROUND = ACTION_BACKGROUND;

	Color DURATION_HIGHLIGHT = ACTION_BACKGROUND_HIGHLIGHT;

	Color DURATION_TIME_LINE = IPlastColors.COL_ORANGE;

	Color EVENT_BACKGROUND = ACTION_BACKGROUND;
	Color EVENT_HIGHLIGHT = ACTION_BACKGROUND_HIGHLIGHT;
	Color EVENT_SYMBOL = BLACK;
	Color EVENT_POINTER = BLACK;

	Color SHAKE_BACKGROUND = ACTION_BACKGROUND;
	Color SHAKE_HIGHLIGHT = ACTION_BACKGROUND_HIGHLIGHT;

	Color INJECT_HOLD_BACKGROUND = ACTION_BACKGROUND;

	/**
	 * Same object as DURATION_TIME_LINE: the raw IPlastColors.COL_ORANGE, with no key.
	 */
	Color INJECT_HOLD_TIME_LINE = DURATION_TIME_LINE;

	Color INJECT_HOLD_HIGHLIGHT = ACTION_BACKGROUND_HIGHLIGHT;

	Color COMBINED_PLAST_BACKGROUND = ACTION_BACKGROUND;

	Color COMBINED_PLAST_HIGHLIGHT = ACTION_BACKGROUND_HIGHLIGHT;

	Color START_WAIT_STOP_OPERATION_BACKGROUND = ACTION_BACKGROUND;

	Color START_WAIT_STOP_OPERATION_HIGHLIGHT = ACTION_BACKGROUND_HIGHLIGHT;

	/**
	 * Start, wait and stop markers use a fixed green, the raw orange and the keyed ODC_RED.
	 */
	Color START_WAIT_STOP_OPERATION_START = colGREEN_LIGHT;
	Color START_WAIT_STOP_OPERATION_WAIT = IPlastColors.COL_ORANGE;
	Color START_WAIT_STOP_OPERATION_STOP = ODC_RED;

	Color SELECTION_OVERLAY_PART_BACKGROUND = ACTION_BACKGROUND;
	Color SELECTION_OVERLAY_PART_TRIANGLE = ODC_MAIN_ELEMENTS;
	Color SELECTION_OVERLAY_PART_FONT = WHITE;
	Color NODE_OVERLAY_PART_BACKGROUND = WHITE;
	Color NODE_OVERLAY_PART_FOREGROUND = ODC_DARK_GRAY;
	

	/**
	 * Ten numbered action colors built from the palette without keys. Some values repeat; for
	 * example, ACTION_BACKGROUND_4 and ACTION_BACKGROUND_9 are both colBLUE.
	 */
	Color ACTION_BACKGROUND_1 = colGREEN_DARKER;
	Color ACTION_BACKGROUND_2 = colBLUE_DARKER;
	Color ACTION_BACKGROUND_3 = colPURPLE;
	Color ACTION_BACKGROUND_4 = colBLUE;
	Color ACTION_BACKGROUND_5 = colBROWN;
	Color ACTION_BACKGROUND_6 = ODC_YELLOW;
	Color ACTION_BACKGROUND_7 = WHITE;
	Color ACTION_BACKGROUND_8 = ODC_RED;
	Color ACTION_BACKGROUND_9 = colBLUE;
	Color ACTION_BACKGROUND_10 = colGREEN_DARKER;

	/**
	 * The numbered colors in array form and in order, so ACTION_BACKGROUND_n sits at index n-1.
	 * For example, index 5 holds ACTION_BACKGROUND_6, which is ODC_YELLOW.
	 */
	Color[] ACTION_BACKGROUND_COLORS = { ACTION_BACKGROUND_1, ACTION_BACKGROUND_2,
			ACTION_BACKGROUND_3, ACTION_BACKGROUND_4, ACTION_BACKGROUND_5,
			ACTION_BACKGROUND_6, ACTION_BACKGROUND_7, ACTION_BACKGROUND_8,
			ACTION_BACKGROUND_9, ACTION_BACKGROUND_10 };

	Color REST_MENU_CATEGORY_COLOR = IPlastColors.COL_BROWN;


	/**
	 * Fixed backgrounds for valid and invalid values, taken straight from IPlastColors with no
	 * key.
	 */
	Color BACKGROUND_VALID_VALUE = IPlastColors.COL_WHITE;
	Color BACKGROUND_INVALID_VALUE = IPlastColors.COL_PLAST_RED;


	/**
	 * From here on the defaults are explicit RGB triples rather than palette fields, so they do
	 * not follow changes to the base palette keys.
	 */
	Color BLOCK_LINE_FG = KePlastUI.getColorProperty("ODCEditor.colors.block.line", new Color(0,0,0));

	Color BLOCK_BORDER_FG = KePlastUI.getColorProperty("ODCEditor.colors.block.border", new Color(115,115,115));

	Color BLOCK_BG = KePlastUI.getColorProperty("ODCEditor.colors.block.bg", new Color(238,238,238));

	Color BLOCK_LABEL_FG = KePlastUI.getColorProperty("ODCEditor.colors.block.label.fg", new Color(0,0,0));

	Color BLOCK_LABEL_BG = KePlastUI.getColorProperty("ODCEditor.colors.block.label.bg", new Color(255,255,255));

	Color TRACE_BG = KePlastUI.getColorProperty("ODCEditor.colors.trace.bg",new Color(192,192,192));

	Color TRACE_PARTIAL_BG = KePlastUI.getColorProperty("ODCEditor.colors.trace.partial.bg",new Color(128,128,182));

	Color CAT_MOVEMENT = KePlastUI.getColorProperty("ODCEditor.colors.category.movement", new Color(111,178,62));

	Color CAT_EVENT = KePlastUI.getColorProperty("ODCEditor.colors.category.event", new Color(178,111,62));

	Color CAT_CONTROL = KePlastUI.getColorProperty("ODCEditor.colors.category.control", new Color(62,111,178));

	Color INDICATOR = KePlastUI.getColorProperty("ODCEditor.colors.indicator", new Color(0,0,0));

	Color NODE_NR_FG = KePlastUI.getColorProperty("ODCEditor.colors.node.number.fg", new Color(0,0,0));

	Color NODE_NR_BG = KePlastUI.getColorProperty("ODCEditor.colors.node.number.bg", new Color(255,255,255));

	Color NODE_NR_FONT = KePlastUI.getColorProperty("ODCEditor.colors.node.number.font", new Color(0,0,0));

}
