package com.garravan.kemro.kvs.keplast.profile;

/**
 * Constant interface containing all profiletypes and profilemodes.
 * 
 * @see kProfile
 * @see kTimeProfile
 * @see PainterFactory
 */
public interface IProfileModeAndTypes {
	// Draw-Modi
	public static final int MODE_LRUD = 0; // Left-Right-Up-Down
	/**
	 * The first pair gives the horizontal direction and the second the vertical one.
	 * PainterFactory maps each value to its painter.
	 */
	public static final int MODE_LRDU = 1; // Left-Right-Down-Up
	public static final int MODE_RLUD = 2; // Right-Left-Up-Down
	public static final int MODE_RLDU = 3; // Right-Left-Down-Up
	
	// Profile Types
	public static final int TYPE_POSITION_PROFILE = 0;
	/**
	 * The time type bypasses the draw modes entirely, because PainterFactory checks isTimeProfile
	 * first.
	 */
	public static final int TYPE_TIME_PROFILE = 1;
	
	/**
	 * Table types are numbered separately from profile types, even though both start at 0.
	 */
	public static final int TABLE_TYPE_INCREASING = 0;
	public static final int TABLE_TYPE_DECREASING = 1;
	public static final int TABLE_TYPE_TIME = 2;	
}
