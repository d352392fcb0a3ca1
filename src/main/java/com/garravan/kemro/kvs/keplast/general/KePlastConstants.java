package com.garravan.kemro.kvs.keplast.general;

import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.PlastConstants;

import java.awt.Color;
import java.awt.Dimension;

/**
 * This class contains the colors and dimensions needed by Keplast.
 * 
 * @see PlastConstants
 */

public class KePlastConstants extends PlastConstants {
		
	/** Ein Null-Wert für Dimensionen */
	public static final Dimension dimZERO_DIMENSION = new Dimension( 0, 0 );
	
		
	/** Farbe des Logos */
	public static final Color colKEBA_GREEN = IPlastColors.COL_PLAST_GREEN;
	
	/** Wichtig zum sperren oder NICHT verfügbare Felder */
	public static final Color colGREY_LIGHT = IPlastColors.COL_LIGHTGRAY;
	/**
	 * These grey tones are also defaults for the header colors below, so they must be declared
	 * before them.
	 */
	public static final Color colGREY_MIDDLE = IPlastColors.COL_MIDGRAY;
	public static final Color colGREY_DARK = IPlastColors.COL_DARKGRAY;

	/** Fehler Anzeige */
	public static final Color colKEBA_RED = IPlastColors.COL_PLAST_RED;
	
	/** Warnings */
	public static final Color colKEBA_YELLOW = IPlastColors.COL_PLAST_YELLOW;
	
	/** Konstanten für die Kolorierung der Beans-Felder*/
	public static final Color colBORDER_FIELDS = KePlastUI.getColorProperty("beans.border.fields.color", new Color(140,140,140));
	
	/** Hintergrundfarbe in den Params*/
	public static final Color colAPPL_BACK = KePlastUI.getColorProperty("appl.color.back", IPlastColors.COL_BG_PANEL);

	/** Istwert-Farben der Beans */
	public static final Color colBEANS_AVBAR_ACT = IPlastColors.COL_FG_ACTVALUE_NUMBAR;
	public static final Color colBEANS_AVNUMF_ACT = IPlastColors.COL_FG_ACTVALUE_NUMFIELD_LINE;
	public static final Color colBEANS_AVNUMF_ACT_BG = IPlastColors.COL_BG_ACTVALUE_NUMFIELD_LINE;

	/** Farbe für den Panel Text im Titel */
	public static final Color colMAIN_HEAD_ALPANEL_FG = KePlastUI.getColorProperty("appl.head.col.alarm.fg", Color.white);
	/**
	 * Uses colGREY_DARK as its default; static order requires that constant to be initialized
	 * first.
	 */
	public static final Color colMAIN_HEAD_ALPANEL_BG = KePlastUI.getColorProperty("appl.head.col.alarm.bg", colGREY_DARK);
	public static final Color colMAIN_HEAD_MASKTITLE_FG = KePlastUI.getColorProperty("appl.head.col.masktitlefg", Color.white);
	/**
	 * The mask title defaults to the logo color unless overridden by property.
	 */
	public static final Color colMAIN_HEAD_MASKTITLE_BG = KePlastUI.getColorProperty("appl.head.col.masktitle.bg", colKEBA_GREEN);
	/** State Fontcolor in der Status Leiste */
	public static final Color colMAIN_HEAD_STATE_FG = KePlastUI.getColorProperty("appl.head.col.states.fg", Color.white);;
	public static final Color colMAIN_HEAD_STATE_BG = KePlastUI.getColorProperty("appl.head.col.states.bg", colGREY_DARK);;
	public static final Color colMAIN_HEAD_SEPLINES = KePlastUI.getColorProperty("appl.head.col.seplines", Color.white);



	public static final Color colTITLED_BORDER_TXT = KePlastUI.getColorProperty("appl.titledb.col.txt", Color.white);
	public static final Color colAPPL_SEPLINES = KePlastUI.getColorProperty("appl.sepline.col", Color.white);	
	
	/**
	 * Vertical gap in the overview animation, 20 unless set by property.
	 */
	public static final int iANIMATION_SPACE_TO_TOP = KePlastUI.getIntProperty("overview.anim.gap.totop", 20);
}
