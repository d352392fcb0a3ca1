// Stands in for the host framework's KvFileChooserDialog: a dialog to pick a file (mode 0 open, 1 save) in
// the roots it is given ("path|Name;..."): a list of the current folder (a folder opens on a click, ".."
// goes up), the filters' files only, and a file name field. getSelectedFile gives the folder's file of that
// name, or the file clicked. Without a showing frame it answers as a KvDialog, with the file set by setTestFile.
package com.garravan.kemro.kv.dialog;

import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.util.KvFilterItem;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;

import java.awt.BorderLayout;
import java.io.File;

public class KvFileChooserDialog extends KvDialog {

    private static File testFile;
    private final KvFileSystemView view;
    private final File[] roots;
    private final KvList list = new KvList();
    private final KvTextField nameField = new KvTextField();
    private final KvLabel folderLabel = new KvLabel();
    private KvFilterItem[] filters;
    private File folder;
    private File selected;

    public KvFileChooserDialog(int mode, String roots, KvDialogInfoInterface info) {
        this(mode, roots, info, new KvFileSystemView());
    }

    public KvFileChooserDialog(int mode, String roots, KvDialogInfoInterface info, KvFileSystemView view) {
        super(2, mode == 1 ? "Save" : "Open", true);
        this.view = view;
        File[] r = KvFileSystemView.getRestrictedRoots(roots, view);
        this.roots = r.length > 0 ? r : new File[] {view.getDefaultDirectory()};
        setDialogInfoInterface(info);
        startInterrupted(true);
        nameField.setColumns(30);
        list.setPreferredSize(new java.awt.Dimension(300, 200));
        getContent().add(folderLabel, BorderLayout.NORTH);
        getContent().add(list.getScrollPanel(), BorderLayout.CENTER);
        getContent().add(nameField, BorderLayout.SOUTH);
        list.addListSelectionListener(new KvListSelectionListenerInterface() {
            public void valueChanged(KvListSelectionEvent e) {
                rowSelected(list.getSelectedIndex());
            }
        });
        setFolder(null);
    }

    /** While no frame is showing, the file that file choosers give as selected. */
    public static void setTestFile(File f) {
        testFile = f;
    }

    /** Shows the folder (null: the list of roots). */
    private void setFolder(File f) {
        folder = f;
        KvDefaultListModel m = new KvDefaultListModel();
        if (f == null) {
            for (File r : roots) {
                m.addData(r);
            }
        } else {
            m.addData("..");
            File[] children = view.getFiles(f, true);
            for (int i = 0; children != null && i < children.length; i++) {
                if (accepts(children[i])) {
                    m.addData(children[i]);
                }
            }
        }
        folderLabel.setText(f == null ? "" : f.getPath());
        list.setModel(m);
    }

    /** Whether the file is shown: folders always, files when a filter (or no filter) takes them. */
    protected boolean accepts(File f) {
        if (f.isDirectory() || filters == null || filters.length == 0) {
            return true;
        }
        for (KvFilterItem fi : filters) {
            if (fi.isValid(f)) {
                return true;
            }
        }
        return false;
    }

    private void rowSelected(int i) {
        if (i < 0) {
            return;
        }
        Object o = list.getModel().getData(i);
        if ("..".equals(o)) {
            File parent = folder.getParentFile();
            boolean isRoot = false;
            for (File r : roots) {
                isRoot |= r.equals(folder);
            }
            setFolder(isRoot ? null : parent);
        } else if (((File) o).isDirectory()) {
            setFolder((File) o);
        } else {
            selected = (File) o;
            nameField.setText(selected.getName());
        }
    }

    /** The folder shown, null while the roots are shown. */
    protected File getFolder() {
        return folder;
    }

    public void setFilter(KvFilterItem[] filters) {
        this.filters = filters;
        setFolder(folder);
    }

    public void setFileFieldEnabled(boolean b) {
        nameField.setEditable(b);
    }

    public File getSelectedFile() {
        String name = nameField.getText().trim();
        if (folder != null && name.length() > 0 && (selected == null || !name.equals(selected.getName()))) {
            return view.createFileObject(folder, name);
        }
        return selected;
    }

    /** Preselects the file: its folder is shown (when it lies in a root) and its name put in the field. */
    public void setSelectedFile(File f) {
        selected = f;
        if (f != null) {
            File parent = f.getAbsoluteFile().getParentFile();
            if (parent != null && parent.isDirectory()) {
                setFolder(parent);
            }
            nameField.setText(f.getName());
        }
    }

    public void showDialog() {
        if (testFile != null && !KvToolkit.getRoot().isShowing()) {
            selected = testFile;
            nameField.setText("");
        }
        super.showDialog();
    }

    protected String getRecordText() {
        return getTitle() + ": " + (folder == null ? "" : folder.getPath());
    }
}
