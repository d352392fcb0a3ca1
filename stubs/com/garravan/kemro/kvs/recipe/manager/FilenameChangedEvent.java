// Stands in for the host framework's recipe manager event: the active recipe file name changed.
package com.garravan.kemro.kvs.recipe.manager;

import java.util.EventObject;

public class FilenameChangedEvent extends EventObject {
	private final String newFileName;

	public FilenameChangedEvent(Object source, String newFileName, int reason) {
		super(source);
		this.newFileName = newFileName;
	}

	public String getNewFileName() { return newFileName; }
}
