// Stands in for the host framework's file helpers: file system roots, save roots and copying.
package com.garravan.kemro.kvs.util;

import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.util.KvFileUtils;
import java.io.*;
import java.util.ArrayList;
import java.util.List;

public class KvsFileUtils {
	private static final KvsFileUtils INSTANCE = new KvsFileUtils();

	public static KvsFileUtils getSharedInstance() { return INSTANCE; }

	/** True for a root of the file system (or a null file, so that a walk up the parents ends). */
	public boolean isRoot(File f) {
		if (f == null || f.getParentFile() == null) return true;
		for (File r : File.listRoots()) if (r.equals(f.getAbsoluteFile())) return true;
		return false;
	}

	/** The folders of a root list ("path|Name;...") that exist. */
	public File[] checkRootFiles(String roots) {
		List<File> ok = new ArrayList<File>();
		for (File f : KvFileSystemView.getRestrictedRoots(roots, null)) if (f.isDirectory()) ok.add(f);
		return ok.toArray(new File[ok.size()]);
	}

	public static void copyFile(File src, File dest) throws IOException { KvFileUtils.copyFile(src, dest); }
}
