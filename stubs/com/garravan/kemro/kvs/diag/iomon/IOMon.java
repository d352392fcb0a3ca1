// Stands in for the host framework's IO monitor mask: a plain mask that holds and shows whether forcing
// IOs is allowed (the project sets it by user level).
package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.control.KvsMask;
import java.awt.BorderLayout;

public class IOMon extends KvsMask {
	private boolean forceEnabled;
	private final KvLabel forceState = new KvLabel("");

	public IOMon() {
		super();
		setTitle("IO monitor");
		setLayout(new BorderLayout());
		add(forceState, BorderLayout.SOUTH);
		setForceEnabled(false);
	}

	public void setForceEnabled(boolean enabled) {
		forceEnabled = enabled;
		forceState.setText(enabled ? "Forcing allowed" : "Forcing locked");
		repaint();
	}

	public boolean isForceEnabled() { return forceEnabled; }
}
