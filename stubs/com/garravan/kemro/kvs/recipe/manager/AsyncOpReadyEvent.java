// Stands in for the host framework's recipe manager event: an asynchronous operation ended (its listeners read
// only the source, so the operation and its error code are not kept).
package com.garravan.kemro.kvs.recipe.manager;

import java.util.EventObject;

public class AsyncOpReadyEvent extends EventObject {
	public AsyncOpReadyEvent(Object source, int operation, int error) {
		super(source);
	}
}
