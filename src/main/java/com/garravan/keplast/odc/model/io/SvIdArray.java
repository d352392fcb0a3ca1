/*
 * Holds a caller-supplied SvId array. It keeps and returns that same array reference without
 * copying it.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.SvId;

public class SvIdArray {

	private final SvId[] svIdArray;

	public SvIdArray(SvId[] svIdArray) {
		this.svIdArray = svIdArray;
	}

	public SvId[] getSvIdArray() {
		return svIdArray;
	}
}
