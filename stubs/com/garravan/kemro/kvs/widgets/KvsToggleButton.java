// Stands in for the host framework's toggle button (a KvToggleButton); a global one belongs to the whole
// program rather than to one mask.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvToggleButton;

public class KvsToggleButton extends KvToggleButton {
	private boolean global;

	public KvsToggleButton() {
		super();
	}

	public KvsToggleButton(String text, boolean global) {
		super(text);
		this.global = global;
	}

	public boolean isGlobal() { return global; }
}
