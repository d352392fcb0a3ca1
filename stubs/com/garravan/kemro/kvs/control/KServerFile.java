// Stands in for the host framework's file on the PLC's file system. The PLC stand-in's file system is
// a local folder, so the file is the local file at the PLC path; it shows under the name it is given.
package com.garravan.kemro.kvs.control;

import java.io.File;

public class KServerFile extends File {
	private final String name;

	public KServerFile(String absPath, String name, Object fileInfo) {
		super(absPath);
		this.name = name;
	}

	public String getName() { return name != null ? name : super.getName(); }

	public File getParentFile() {
		String p = getParent();
		return p == null ? null : new KServerFile(p, null, null);
	}

	public File[] listFiles() {
		String[] names = list();
		if (names == null) return null;
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) files[i] = new KServerFile(new File(this, names[i]).getPath(), names[i], null);
		return files;
	}
}
