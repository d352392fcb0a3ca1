// Stands in for the host framework's view of the PLC's file system for the file choosers: its files are
// KServerFiles (the PLC stand-in's file system is a local folder).
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.control.KvFileSystemView;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KServerFileSystemView extends KvFileSystemView {
	public File createFileObject(File dir, String filename) {
		File f = dir == null ? new File(filename) : new File(dir, filename);
		return new KServerFile(f.getPath(), f.getName(), null);
	}

	public File createFileObject(String path) { return new KServerFile(path, new File(path).getName(), null); }

	/** The children of a folder that the filter accepts (all with a null filter), by name. */
	public File[] getChildFiles(File dir, FilenameFilter filter) {
		String[] names = dir.list();
		if (names == null) return new File[0];
		Arrays.sort(names);
		List<File> files = new ArrayList<File>();
		for (String n : names)
			if (filter == null || filter.accept(dir, n)) files.add(createFileObject(dir, n));
		return files.toArray(new File[files.size()]);
	}

	/** The folders of a root list "path|Name;..." (the names are shown as given, the bundle is not needed for them). */
	public File[] getRestrictedRootDirs(String roots, String bundle) {
		File[] dirs = getRestrictedRoots(roots, this);
		return dirs;
	}
}
