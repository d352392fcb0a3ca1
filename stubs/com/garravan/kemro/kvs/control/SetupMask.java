// Stands in for the host framework's setup information mask: shows the version and setup texts that
// were added to its groups (1 control, 2 PLC application, 3 operating system, 4 HMI) under a header; its
// title and the groups' names are texts of the bundle setupMaskTx in the program's language.
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.util.MultiResourceBundle;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class SetupMask extends KvsMask {
	private static final String BASE_NAME = "com.garravan.kemro.kvs.control.text.setupMaskTx";
	private static final String[] GROUPS = { "", "groupControl", "groupApplication", "groupSystem", "groupHMI" };
	private static final Map nodes = new TreeMap();
	private final KvLabel header = new KvLabel("");
	private final KvPanel content = new KvPanel(new GridLayout(0, 1));

	public SetupMask() {
		super();
		setTitle(MultiResourceBundle.getStringResource(BASE_NAME, "title"));
		setLayout(new BorderLayout());
		add(header, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}

	/** Adds a text to a group (1..4); masks show it when they next update their header. */
	public static void addTreeNode(int group, String text) {
		if (text == null) return;
		synchronized (nodes) {
			Vector v = (Vector) nodes.get(Integer.valueOf(group));
			if (v == null) nodes.put(Integer.valueOf(group), v = new Vector());
			if (!v.contains(text)) v.addElement(text);
		}
	}

	protected void changeLocale(Locale locale) {
		super.changeLocale(locale);
		setTitle(MultiResourceBundle.getStringResource(BASE_NAME, "title"));
	}

	public void onShow() {
		super.onShow();
		updateHeader();
	}

	/** Shows the title and the groups' texts as they are now. */
	public void updateHeader() {
		header.setText(getTitle());
		content.removeAll();
		synchronized (nodes) {
			for (Object o : nodes.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				int g = ((Integer) e.getKey()).intValue();
				content.add(new KvLabel(g > 0 && g < GROUPS.length ? MultiResourceBundle.getStringResource(BASE_NAME, GROUPS[g]) : "Group " + g));
				for (Object t : (Vector) e.getValue()) content.add(new KvLabel("    " + t));
			}
		}
		validate();
		repaint();
	}
}
