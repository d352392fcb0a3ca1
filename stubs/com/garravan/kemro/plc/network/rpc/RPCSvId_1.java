/* Stands in for the host's RPCSvId_1: a variable id as sent to the PLC, its main id and the offsets of pointer dereferences. */
package com.garravan.kemro.plc.network.rpc;

public class RPCSvId_1 {
	public static int[] INT_NULLARRAY = new int[0];
	public RPCSvMainId_1 mainId = new RPCSvMainId_1();
	public int[] derefOffset = INT_NULLARRAY;
}
