// Stands in for the host framework's filter of the process data variable tree: leaves out the listed
// variables and the types that isValidType refuses.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.plc.network.SvId;

public class TreeFilter {
	private final SvId[] filterList;

	public TreeFilter(SvId[] filterList) { this.filterList = filterList; }

	public boolean isValidType(int iecType) { return true; }

	/** True when the variable may be shown. */
	public boolean accept(SvId id, int iecType) { return isValidType(iecType) && !VisVarModel.contains(filterList, id); }
}
