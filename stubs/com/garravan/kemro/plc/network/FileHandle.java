/* Stands in for the host's FileHandle: an open file of the PLC's file system. */
package com.garravan.kemro.plc.network;

import java.io.RandomAccessFile;

public class FileHandle {
	private final RandomAccessFile file;

	public FileHandle(RandomAccessFile file) {
		this.file = file;
	}

	public RandomAccessFile getFile() {
		return file;
	}
}
