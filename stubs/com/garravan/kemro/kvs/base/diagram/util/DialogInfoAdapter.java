// Stands in for the host framework's dialog result holder: remembers the option the dialog was closed with (-1 before).
package com.garravan.kemro.kvs.base.diagram.util;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;

public class DialogInfoAdapter implements KvDialogInfoInterface {
	private int option = -1;

	public boolean getPressedOption(int option) {
		this.option = option;
		return true;
	}

	public int getOption() { return option; }
}
