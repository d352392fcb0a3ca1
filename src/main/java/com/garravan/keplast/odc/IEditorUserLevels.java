/*
 * User levels for teach mode and for editing start and check condition values; all three equal
 * IPlastUserLevels.LEVEL_PROCESS_EXPERT.
 */
package com.garravan.keplast.odc;

import com.garravan.keplast.general.IPlastUserLevels;

public interface IEditorUserLevels {
	int LEVEL_TEACHMODE = IPlastUserLevels.LEVEL_PROCESS_EXPERT;
	int LEVEL_START_CONDITION_VALUE = IPlastUserLevels.LEVEL_PROCESS_EXPERT;
	int LEVEL_CHECK_CONDITION_VALUE = IPlastUserLevels.LEVEL_PROCESS_EXPERT;
}
