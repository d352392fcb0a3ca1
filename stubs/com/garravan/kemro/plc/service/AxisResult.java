/* Stands in for the host's AxisResult: the state of an axis operation, done or failed with a text. */
package com.garravan.kemro.plc.service;

public class AxisResult {
	private final boolean done;
	private final boolean error;
	private final String text;

	public AxisResult(boolean done, boolean error, String text) {
		this.done = done;
		this.error = error;
		this.text = text;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isError() {
		return error;
	}

	public String getText() {
		return text;
	}
}
