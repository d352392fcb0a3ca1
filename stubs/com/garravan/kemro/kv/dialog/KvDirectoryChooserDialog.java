// Stands in for the host framework's KvDirectoryChooserDialog: a chooser of a folder under the user's home
// folder; a click on a folder opens it, and the folder shown when OK is pressed is the one chosen.
package com.garravan.kemro.kv.dialog;

import java.io.File;

public class KvDirectoryChooserDialog extends KvFileChooserDialog {

    public KvDirectoryChooserDialog() {
        super(0, new File(System.getProperty("user.home")).getAbsolutePath(), null);
        setTitle("Directory");
        setFileFieldEnabled(false);
    }

    protected boolean accepts(File f) {
        return f.isDirectory();
    }

    /** The folder chosen: the one selected, else the one shown; null when the dialog was cancelled. */
    public File getSelectedDirectory() {
        if (getValue() != 0) {
            return null;
        }
        File f = getSelectedFile();
        return f != null && f.isDirectory() ? f : getFolder();
    }
}
