/* Stands in for the host's DirInfo: the entries of a folder of the PLC's file system. */
package com.garravan.kemro.plc.network;

import java.util.Vector;

public class DirInfo {
	private final String path;
	private final Vector fileInfo;

	public DirInfo(String path, Vector fileInfo) {
		this.path = path;
		this.fileInfo = fileInfo;
	}

	/** The entries, FileInfo objects sorted by name. */
	public Vector getFileInfo() {
		return fileInfo;
	}
}
