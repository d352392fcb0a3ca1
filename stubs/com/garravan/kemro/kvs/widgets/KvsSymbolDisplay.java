// Stands in for the host framework's symbol display: shows the symbol (image) of a PLC variable's value
// and follows its changes; without a variable it shows the icon set.
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.plc.variable.KVariable;

public class KvsSymbolDisplay extends KvLabel {
	private final VariableBinding binding = new VariableBinding(this, this::showVariable);

	public KvsSymbolDisplay() {
		super();
	}

	public void setVariable(String name) { binding.set(name); }

	private void showVariable() {
		KVariable v = binding.getKVariable();
		if (v == null) return;
		try {
			setIcon(v.getSymbolicValue());
		} catch (Exception e) {
			setIcon(null);
		}
		repaint();
	}
}
