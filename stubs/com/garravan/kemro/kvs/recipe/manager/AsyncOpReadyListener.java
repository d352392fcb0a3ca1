// Stands in for the host framework's recipe manager listener: hears that an asynchronous load or save ended.
package com.garravan.kemro.kvs.recipe.manager;

import java.util.EventListener;

public interface AsyncOpReadyListener extends EventListener {
	void asyncOpReady(AsyncOpReadyEvent e);
}
