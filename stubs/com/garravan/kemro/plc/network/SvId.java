/* Stands in for the host's SvId: the PLC's identifier of a variable (see RpcSvId1 for the in-process form). */
package com.garravan.kemro.plc.network;

public abstract class SvId {
}
