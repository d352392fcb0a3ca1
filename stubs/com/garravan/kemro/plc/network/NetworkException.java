/* Stands in for the host's NetworkException: a failed request to the PLC, with its reason code (3: no such item). */
package com.garravan.kemro.plc.network;

public class NetworkException extends Exception {
	/** The PLC has no item of the asked name or id. */
	public static final int NOT_FOUND = 3;
	private final int reason;

	public NetworkException(String message, int reason) {
		super(message);
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}
}
