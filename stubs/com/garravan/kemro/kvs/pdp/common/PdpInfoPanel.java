// Stands in for the host framework's info line of a process data mask: shows the info messages that
// are set (the newest first); with dialogs enabled a new message also opens a message dialog.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import java.awt.BorderLayout;
import java.util.Vector;

public class PdpInfoPanel extends KvPanel {
	private final boolean enableDialog;
	private final Vector entries = new Vector();
	private final KvLabel text = new KvLabel("");

	public PdpInfoPanel(String baseName, boolean enableDialog) {
		this.enableDialog = enableDialog;
		setLayout(new BorderLayout());
		add(text, BorderLayout.CENTER);
	}

	public void addInfoMsg(InfoEntry e) {
		synchronized (this) {
			if (entries.contains(e)) return;
			entries.insertElementAt(e, 0);
		}
		showEntries();
		if (enableDialog) KvMessageDialog.showMessage(e.getText(), "", false, null);
	}

	public void removeInfoMsg(InfoEntry e) {
		synchronized (this) {
			if (!entries.removeElement(e)) return;
		}
		showEntries();
	}

	private void showEntries() {
		StringBuilder b = new StringBuilder();
		synchronized (this) {
			for (int i = 0; i < entries.size(); i++) b.append(i > 0 ? "; " : "").append(((InfoEntry) entries.elementAt(i)).getText());
		}
		text.setText(b.toString());
		repaint();
	}
}
