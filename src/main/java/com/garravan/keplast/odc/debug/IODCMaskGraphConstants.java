package com.garravan.keplast.odc.debug;

import com.garravan.keplast.general.IPlastColors;

import java.awt.Color;

/**
 * Constants for drawing graphic objects in {@link ODCDebugMask}.
 *
 */
public interface IODCMaskGraphConstants
{
	/** Color of the current step (background). */
	public static final Color COL_STEP_ACTIVE = IPlastColors.COL_PLAST_GREEN;

	/** Width of the default marker symbol. */
	static final int				iPART_SEQU_MARK_WIDTH			= 8;
	/** Gap between default sequence markers. */
	static final int				iPART_SEQU_MARK_H_GAP			= 8;
	/** How high is the connecting line between the upper and lower branch. */
	static final int				iCONNECTOR_HEIGHT				= 10;
	/** Width of marker displaying the currently activated branch (branch0, branch1) */
	static final int				iMOV_ACTIVE_WIDTH				= 8;
	/** Width of the marker symbol in the caption. */
	static final int				iPART_SEQU_MARK_WIDTH_CAPTION	= 8;

	/** Color for partial-sequence1 captions. */
	static final Color				COL_PART_SEQUENCE_MOLD_CLOSE	= IPlastColors.COL_BLUE;
	/** Color for partial-sequence2 captions. */
	static final Color				COL_PART_SEQUENCE_INJECT		= IPlastColors.COL_PLAST_RED;
	/** Color for partial-sequence3 captions. */
	static final Color				COL_PART_SEQUENCE_PLAST			= IPlastColors.COL_GREEN_DARKER;
	/** Color for partial-sequence4 captions. */
	static final Color				COL_PART_SEQUENCE_MOLD_OPEN		= IPlastColors.COL_PLAST_YELLOW;
}
