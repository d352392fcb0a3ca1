// Stands in for the host framework's recipe manager listener: hears the active recipe file name change.
package com.garravan.kemro.kvs.recipe.manager;

import java.util.EventListener;

public interface FilenameChangedListener extends EventListener {
	void filenameChanged(FilenameChangedEvent e);
}
