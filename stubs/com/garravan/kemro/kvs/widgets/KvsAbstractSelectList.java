// Stands in for the host framework's select list bound to a PLC variable: the selected row is the
// variable's value (an index), follows its changes, and the row the user selects is written through
// the variable service (a refused write selects the variable's value again).
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd;
import com.garravan.kemro.plc.variable.KVariable;

public class KvsAbstractSelectList extends KvAbstractSelectListStd {
	private final VariableBinding binding = new VariableBinding(this, this::showVariable);
	private boolean updating;

	public KvsAbstractSelectList() {
		super();
		addItemListener(e -> {
			if (!updating && getSelectedIndex() >= 0) binding.input(Integer.valueOf(getSelectedIndex()));
		});
	}

	public void setVariable(String name) { binding.set(name); }
	public void setVariable(KVariable variable) { binding.set(variable); }
	public String getVariable() { return binding.getName(); }
	public KVariable getKVariable() { return binding.getKVariable(); }
	public void removeVariable() { binding.set((KVariable) null); }

	/** Called before the variable's value is shown (subclasses fill the rows from the variable). */
	protected void variableChanged(KVariable v) { }

	/** The row of the variable's value (-1: none). */
	protected int rowOf(KVariable v) { return rowOf(v, getModel().getDataCount()); }

	/** The row of the variable's value among that many rows (-1: none). */
	static int rowOf(KVariable v, int rows) {
		try {
			int i = v.getIntValue();
			return i >= 0 && i < rows ? i : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Selects the row of the variable's value (no row when the value has none). */
	protected void showVariable() {
		KVariable v = getKVariable();
		if (v == null) return;
		updating = true;
		try {
			variableChanged(v);
			setSelectedIndex(rowOf(v));
		} finally {
			updating = false;
		}
		repaint();
	}
}
