/* Stands in for the host's VarNotExistException: a variable that the PLC does not have. */
package com.garravan.kemro.plc.variable;

public class VarNotExistException extends Exception {
	public VarNotExistException(String message) {
		super(message);
	}
}
