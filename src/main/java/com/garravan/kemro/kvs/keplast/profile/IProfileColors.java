/*
 * Fixed colour set for the profile graph and its tables. Most entries alias IPlastColors, so a
 * change there also recolours the profile view. The painters read COL_VELOCITY, COL_PRESSURE,
 * COL_VELOCITY_BG and COL_POSITION_ACTUAL from here.
 */
package com.garravan.kemro.kvs.keplast.profile;

import com.garravan.keplast.general.IPlastColors;

import java.awt.Color;

public interface IProfileColors {
	public static final Color COL_PRESSURE = IPlastColors.COL_MAIN_ELEMTS;
	public static final Color COL_POSITION = IPlastColors.COL_MIDGRAY; 
	public static final Color COL_VELOCITY = IPlastColors.COL_PLAST_DARKGRAY;
	/**
	 * Fill colour that paintProfileBackground lays under the velocity steps, down to the bottom of
	 * the graph.
	 */
	public static final Color COL_VELOCITY_BG = IPlastColors.COL_LIGHTGRAY;
	
	public static final Color COL_BG_TABLE_PRESSURE = new Color(0xCACACA); // RGB: (0xca, 0xca, 0xca)
	public static final Color COL_BG_TABLE_VELOCITY = new Color(0xCACACA); // RGB: (0xca, 0xca, 0xca)

	public static final Color COL_BG_HEADER = IPlastColors.COL_PLAST_DARKGRAY;
	
	public static final Color COL_BG_VIEW = Color.white;
	public static final Color COL_BG_MARK_ACTIVESTAGE = IPlastColors.COL_BG_PANEL;
	public static final Color COL_FG_MARK_ACTIVESTAGE = IPlastColors.COL_MAIN_ELEMTS;
	public static final Color COL_FG_MARK_LEFT = IPlastColors.COL_MAIN_ELEMTS; 
	public static final Color COL_FG_MARK_RIGHT = IPlastColors.COL_MAIN_ELEMTS; 
	/**
	 * The actual-position bar shares the position colour.
	 */
	public static final Color COL_POSITION_ACTUAL = COL_POSITION;

	
}
