// Stands in for the host framework's text field bound to a PLC variable: shows the variable's value as
// text, follows its changes, and writes what the user enters through the variable service (a refused
// value keeps the old text).
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.plc.variable.KVariable;

public class KvsTextField extends KvTextFieldStd {
	/** The variable the field shows. */
	protected final VariableBinding delegator = new VariableBinding(this, this::updateText);
	private int preferredRows = 1;

	public KvsTextField() {
		super();
	}

	public void setVariable(String name) { delegator.set(name); }
	public void setVariable(KVariable variable) { delegator.set(variable); }
	public String getVariable() { return delegator.getName(); }

	public void setPreferredRows(int rows) { preferredRows = rows; invalidate(); }

	/** Shows the variable's value (called at each change of it). */
	public void updateText() {
		KVariable v = delegator.getKVariable();
		if (v != null) setText(v.convertValueToString(v.getValue()));
	}

	/** The value to write for an entered text (null refuses it). */
	protected Object toPlcValue(String text) { return text; }

	protected Object acceptInput(String text) {
		KVariable v = delegator.getKVariable();
		if (v == null) return super.acceptInput(text);
		Object value = toPlcValue(text);
		if (value == null || !delegator.write(value)) return null;
		updateText();
		return value;
	}
}
