/* Stands in for the host's FileInfo: a file or folder of the PLC's file system, its name, date and size. */
package com.garravan.kemro.plc.network;

import java.util.Date;

public class FileInfo {
	private final String name;
	private final Date date;
	private final long size;
	private final boolean directory;

	public FileInfo(String name, Date date, long size, boolean directory) {
		this.name = name;
		this.date = date;
		this.size = size;
		this.directory = directory;
	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}
}
