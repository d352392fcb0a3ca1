// Stands in for the host framework's toggle button (a KvToggleButton), shown and enabled by the user level like
// the action buttons. Nothing asks whether a button is global (of the whole program), so that flag is not kept.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvToggleButton;
import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;

public class KvsToggleButton extends KvToggleButton implements KvVisibilitySetup {
	protected VisibilityController visController = new VisibilityController();

	public KvsToggleButton() {
		super();
	}

	public KvsToggleButton(String text, boolean global) {
		super(text);
	}

	public VisibilityController getVisiController() { return visController; }
}
