// Stands in for the host framework's number field item bound to a PLC variable: a table cell that shows
// the variable's value; a click opens an input dialog whose value is written to the variable.
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.variable.KVariable;

public class KvsNumFieldItem extends KvsNumFieldStdItem {
	public KvsNumFieldItem() { super(new KvsNumField()); }

	public void setVariable(KVariable variable) { ((KvsNumField) field).setVariable(variable); }
	public KVariable getVariable() { return ((KvsNumField) field).getKVariable(); }

	protected void enter(String text) { ((KvsNumField) field).enter(text); }

	protected String getInputTitle() { return getVariable() == null ? "" : getVariable().getLangText(); }
}
