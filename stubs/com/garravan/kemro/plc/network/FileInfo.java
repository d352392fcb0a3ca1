/* Stands in for the host's FileInfo: a file or folder of the PLC's file system, its name and date. */
package com.garravan.kemro.plc.network;

import java.util.Date;

public class FileInfo {
	private final String name;
	private final Date date;

	public FileInfo(String name, Date date) {
		this.name = name;
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}
}
