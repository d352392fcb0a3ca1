// Stands in for the host framework's unit selection panel of the process data setup: the unit mode
// (0 ISO, 1 imperial, 2 ISO relative, 3 imperial relative) that a protocol is written in.
package com.garravan.kemro.kvs.util;

import com.garravan.kemro.kv.widgets.KvPanel;
import java.awt.BorderLayout;

public abstract class AbstractUnitSelectPanel extends KvPanel {
	/** A panel the project registers to be used instead of the host's UnitSelectPanel. */
	public static AbstractUnitSelectPanel customUnitSelectPanel;

	protected AbstractUnitSelectPanel() { setLayout(new BorderLayout()); }

	public abstract int getUnitMode();
	public abstract void setUnitMode(int mode);
	public abstract void hideAbsRelCheckbox();
}
