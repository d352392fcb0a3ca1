// Stands in for the host framework's number field item bound to a PLC variable: a table cell that shows
// the variable's value; a click opens an input dialog whose value is written to the variable.
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.variable.KVariable;

public class KvsNumFieldItem extends KvsNumFieldStdItem {
	public KvsNumFieldItem() { super(new KvsNumField()); }

	public void setVariable(KVariable variable) { ((KvsNumField) field).setVariable(variable); }

	protected void enter(String text) { ((KvsNumField) field).enter(text); }

	protected String getInputTitle() {
		KVariable v = ((KvsNumField) field).getKVariable();
		return v == null ? "" : v.getLangText();
	}
}
