/* Stands in for the host's KCatIOBaseObj: an IO item of the catalog, mapped to the variable that reads or drives it. */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.service.HmiIOService;

public class KCatIOBaseObj extends KCatBaseObj {
	public KCatIOBaseObj(String path, int nodeType, String variable) {
		super(path, nodeType, variable);
	}

	/** Reads the item's mapping again from the catalog. */
	public void readAddInfo(HmiIOService service) throws Exception {
		setLongName(service.getIOItem(0, getFullPath()).getLongName());
	}
}
