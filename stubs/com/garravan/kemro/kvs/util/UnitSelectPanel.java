// Stands in for the host framework's unit selection panel: check boxes for imperial and relative units.
package com.garravan.kemro.kvs.util;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import java.awt.GridLayout;

public class UnitSelectPanel extends AbstractUnitSelectPanel {
	private final KvCheckBoxStd imperial = new KvCheckBoxStd();
	private final KvCheckBoxStd relative = new KvCheckBoxStd();
	private final KvPanel relativeRow = new KvPanel();

	public UnitSelectPanel() {
		KvPanel imperialRow = new KvPanel();
		imperialRow.setLayout(new GridLayout(1, 2));
		imperialRow.add(imperial);
		imperialRow.add(new KvLabel("Imperial units"));
		relativeRow.setLayout(new GridLayout(1, 2));
		relativeRow.add(relative);
		relativeRow.add(new KvLabel("Relative units"));
		add(imperialRow, "North");
		add(relativeRow, "South");
	}

	public int getUnitMode() { return (imperial.getState() ? 1 : 0) + (relative.getState() ? 2 : 0); }

	public void setUnitMode(int mode) {
		imperial.setState((mode & 1) != 0);
		relative.setState((mode & 2) != 0);
	}

	public void hideAbsRelCheckbox() {
		relative.setState(false);
		relativeRow.setVisible(false);
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		imperial.setEnabled(b);
		relative.setEnabled(b);
	}
}
