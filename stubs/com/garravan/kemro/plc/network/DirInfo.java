/* Stands in for the host's DirInfo: the entries of a folder of the PLC's file system. */
package com.garravan.kemro.plc.network;

import java.util.Vector;

public class DirInfo {
	private final Vector fileInfo;

	public DirInfo(Vector fileInfo) {
		this.fileInfo = fileInfo;
	}

	/** The entries, FileInfo objects sorted by name. */
	public Vector getFileInfo() {
		return fileInfo;
	}
}
