/* Stands in for the host's VartypeException: a value or request that does not fit the variable's type. */
package com.garravan.kemro.plc.variable;

public class VartypeException extends Exception {
	public VartypeException(String message) {
		super(message);
	}
}
