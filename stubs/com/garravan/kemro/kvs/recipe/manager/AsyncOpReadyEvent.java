// Stands in for the host framework's recipe manager event: an asynchronous operation ended with an error code (0 = done).
package com.garravan.kemro.kvs.recipe.manager;

import java.util.EventObject;

public class AsyncOpReadyEvent extends EventObject {
	private final int operation;
	private final int error;

	public AsyncOpReadyEvent(Object source, int operation, int error) {
		super(source);
		this.operation = operation;
		this.error = error;
	}
}
