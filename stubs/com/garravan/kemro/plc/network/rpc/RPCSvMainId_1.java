/* Stands in for the host's RPCSvMainId_1: the main part of a variable id, a base, an offset within it and the IEC type. */
package com.garravan.kemro.plc.network.rpc;

public class RPCSvMainId_1 {
	public int base;
	public int offset;
	public int type;
}
