/* Stands in for the host's VarPlausException: a value outside the variable's plausibility limits. */
package com.garravan.kemro.plc.variable;

public class VarPlausException extends Exception {
	public VarPlausException(String message) {
		super(message);
	}
}
