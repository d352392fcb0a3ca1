// Stands in for the host framework's button (a KvButton).
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvButton;

public class KvsButton extends KvButton {
	public KvsButton() {
		super();
	}

	public KvsButton(String text) {
		super(text);
	}
}
