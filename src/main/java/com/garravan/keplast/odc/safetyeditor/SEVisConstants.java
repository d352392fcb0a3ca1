/*
 * Pixel sizes for the grid cells and headers, the resource bundle name for dialog texts and the
 * two display fonts, shared by the safety editor views.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.keplast.odc.utils.Fonts;

import java.awt.Component;
import java.awt.Font;

/**
 * Common constants used by all visualisation classes.
 * 
 */

public interface SEVisConstants
{

	public final static int             GRID_HEIGHT      = 35;
	/**
	 * TOP_HEIGHT and LEFT_WIDTH also set where SEScrollPane clips its red markers.
	 */
	public final static int             TOP_HEIGHT       = 60;
	public final static int             LEFT_WIDTH       = 70;
	public final static int             GRID_WIDTH       = 60;
	public final static int             GRID_GAP         = 2;

	public final static String          sRESOURCE_BUNDLE = "com.garravan.keplast.odc.safetyeditor.text.EditorMask_texts";

	public final static int             SELECTOR_SIZE  = 15;
	public final static int             SELECTOR_WIDTH = 4;

	/**
	 * default font for edit Displays
	 */
	public final static Font            FONT_NORMAL      = ((Component)new KvLabel()).getFont();

	/**
	 * small font for edit Displays
	 */
	public final static Font            FONT_SMALL       = Fonts.getSmallFont(FONT_NORMAL);

}
