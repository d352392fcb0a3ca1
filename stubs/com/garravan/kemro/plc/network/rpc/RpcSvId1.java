/* Stands in for the host's RpcSvId1: the SvId the in-process PLC hands out; equal ids name the same variable. */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.kemro.plc.network.SvId;

public class RpcSvId1 extends SvId {
	private final RPCSvId_1 id;

	public RpcSvId1(RPCSvId_1 id) {
		this.id = id;
	}

	public int getBase() {
		return id.mainId.base;
	}

	public int getOffset() {
		return id.mainId.offset;
	}

	public int getType() {
		return id.mainId.type;
	}

	public int[] getDerefOffset() {
		return id.derefOffset;
	}

	public boolean equals(Object o) {
		return o instanceof RpcSvId1 && ((RpcSvId1) o).getBase() == getBase() && ((RpcSvId1) o).getOffset() == getOffset();
	}

	public int hashCode() {
		return getBase() * 31 + getOffset();
	}

	public String toString() {
		return "SvId(" + getBase() + "," + getOffset() + ")";
	}
}
