// Stands in for the host framework's variable selection of the process data setup dialog: the
// variables that may be recorded (the setting "PdpVariables", names separated by commas, as far as the
// tree filter lets them through) and the list of the selected ones, with buttons to add and remove;
// at most the maximum selection can be selected.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Config;
import com.ibm.log4j.Category;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.StringTokenizer;

public class PdVarSelectionPane extends KvPanel {
	private static final Category CAT = Category.getInstance(PdVarSelectionPane.class.getName());
	private final KvDefaultListModel available = new KvDefaultListModel();
	private final KvDefaultListModel selected;
	private final KvList availableList = new KvList(), selectedList = new KvList();
	private int maxSelection = Integer.MAX_VALUE;
	private String helpId;

	public PdVarSelectionPane(KvDefaultListModel selected, TreeFilter filter, PdGlobalConfig config) {
		super(new BorderLayout());
		this.selected = selected;
		for (StringTokenizer t = new StringTokenizer(Config.getStringProperty("PdpVariables", ""), ","); t.hasMoreTokens();) {
			String name = t.nextToken().trim();
			try {
				KVariable v = HmiVariableService.getService().getVariable(name);
				if (filter.accept(v.getId(), v.getIecType())) available.addData(new ListNode(v, config));
			} catch (Exception e) {
				CAT.warn("Process data variable " + name + " not found", e);
			}
		}
		availableList.setModel(available);
		selectedList.setModel(selected);
		KvButton add = new KvButton(">"), remove = new KvButton("<");
		add.addActionListener(e -> {
			Object o = availableList.getSelectedValue();
			if (o != null && !selected.contains(o) && selected.getDataCount() < maxSelection) addSelected(o);
		});
		remove.addActionListener(e -> {
			Object o = selectedList.getSelectedValue();
			if (o != null) {
				selected.writeBegin();
				try {
					selected.removeData(o);
				} finally {
					selected.writeFinish();
				}
			}
		});
		KvPanel buttons = new KvPanel(new GridLayout(2, 1));
		buttons.add(add);
		buttons.add(remove);
		KvPanel lists = new KvPanel(new GridLayout(1, 2));
		lists.add(availableList);
		lists.add(selectedList);
		add(lists, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
	}

	private void addSelected(Object o) {
		selected.writeBegin();
		try {
			selected.addData(o);
		} finally {
			selected.writeFinish();
		}
	}

	public void setMaxSelection(int max) { maxSelection = max; }
	public void setHelpId(String id) { helpId = id; }

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		availableList.setEnabled(b);
		selectedList.setEnabled(b);
	}
}
