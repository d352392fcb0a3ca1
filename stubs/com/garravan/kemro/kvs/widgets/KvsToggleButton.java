// Stands in for the host framework's toggle button (a KvToggleButton); a global one belongs to the whole
// program rather than to one mask. Shown and enabled by the user level like the action buttons.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvToggleButton;
import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;

public class KvsToggleButton extends KvToggleButton implements KvVisibilitySetup {
	private boolean global;
	protected VisibilityController visController = new VisibilityController();

	public KvsToggleButton() {
		super();
	}

	public KvsToggleButton(String text, boolean global) {
		super(text);
		this.global = global;
	}

	public VisibilityController getVisiController() { return visController; }
}
