// Stands in for the host framework's filter of the process data variable tree: leaves out the listed
// variables and the types that isValidType refuses.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.plc.network.SvId;

public class TreeFilter {
	private final SvId[] filterList;

	public TreeFilter(SvId[] filterList) { this.filterList = filterList == null ? new SvId[0] : filterList; }

	public boolean isValidType(int iecType) { return true; }

	/** True when the variable may be shown. */
	public boolean accept(SvId id, int iecType) {
		if (!isValidType(iecType)) return false;
		for (int i = 0; i < filterList.length; i++) if (filterList[i] != null && filterList[i].equals(id)) return false;
		return true;
	}
}
