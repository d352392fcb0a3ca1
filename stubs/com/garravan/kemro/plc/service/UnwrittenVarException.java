/* Stands in for the host's UnwrittenVarException: some variables of a group could not be written or read; names them. */
package com.garravan.kemro.plc.service;

public class UnwrittenVarException extends Exception {
	private final int reason;
	private final String[] variables;

	public UnwrittenVarException(String message, int reason, String[] variables) {
		super(message);
		this.reason = reason;
		this.variables = variables;
	}
}
