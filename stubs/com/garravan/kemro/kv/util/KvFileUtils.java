// Stands in for the host framework's KvFileUtils: copies and removes files on the local file system.
package com.garravan.kemro.kv.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class KvFileUtils {

    public static void copyFile(File source, File dest) throws IOException {
        Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Removes the file, or the directory with all it holds; true when it is gone. */
    public boolean removeFile(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                removeFile(c);
            }
        }
        return f.delete();
    }
}
