// Stands in for the host framework's KvFileSystemView: the view of the local file system that the file
// choosers browse, limited to the roots a caller names ("path|Name;path2|Name2;").
package com.garravan.kemro.kv.control;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class KvFileSystemView {

    /** The directories of a root list "path|Name;...", each as a File (the name part is dropped). */
    public static File[] getRestrictedRoots(String roots, KvFileSystemView view) {
        List<File> list = new ArrayList<File>();
        if (roots != null) {
            StringTokenizer tok = new StringTokenizer(roots, ";");
            while (tok.hasMoreTokens()) {
                String entry = tok.nextToken().trim();
                int bar = entry.indexOf('|');
                String path = bar < 0 ? entry : entry.substring(0, bar);
                if (path.length() > 0) {
                    list.add(view == null ? new File(path) : view.createFileObject(path));
                }
            }
        }
        return list.toArray(new File[list.size()]);
    }

    /** The children of dir that the filter accepts (all when it is null), sorted by name; null if dir is no directory. */
    public static File[] getChildrenFiles(File dir, FilenameFilter filter) {
        File[] files = dir.listFiles(filter);
        if (files != null) {
            java.util.Arrays.sort(files);
        }
        return files;
    }

    public File[] getRoots() {
        return File.listRoots();
    }

    /** The root directories of the list; bundle names the text bundle of their display names (unused here). */
    public File[] getRestrictedRootDirs(String roots, String bundle) {
        return getRestrictedRoots(roots, this);
    }

    public boolean isRoot(File f) {
        for (File r : getRoots()) {
            if (r.equals(f)) {
                return true;
            }
        }
        return false;
    }

    public boolean isParent(File dir, File f) {
        return dir.equals(f.getParentFile());
    }

    public File createFileObject(File dir, String filename) {
        return dir == null ? new File(filename) : new File(dir, filename);
    }

    public File createFileObject(String path) {
        return new File(path);
    }

    public File[] getChildFiles(File dir, FilenameFilter filter) {
        return getChildrenFiles(dir, filter);
    }

    public File[] getFiles(File dir, boolean useFileHiding) {
        File[] all = getChildrenFiles(dir, null);
        if (all == null || !useFileHiding) {
            return all;
        }
        List<File> list = new ArrayList<File>();
        for (File f : all) {
            if (!f.isHidden()) {
                list.add(f);
            }
        }
        return list.toArray(new File[list.size()]);
    }

    public File getDefaultDirectory() {
        return new File(System.getProperty("user.dir"));
    }

    public File getParentDirectory(File dir) {
        return dir == null ? null : dir.getParentFile();
    }
}
