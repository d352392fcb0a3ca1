// Stands in for the host framework's text select list bound to a PLC variable: its rows are the texts of
// the variable's format (getItemList), renewed when they change (language); with invalid values shown, a
// value without a row selects an extra row "***".
package com.garravan.kemro.kvs.widgets;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KVariable;
import java.util.Arrays;

public class KvsTextSelectList extends KvsAbstractSelectList {
	private boolean showInvalidValues;
	private Object[] items;

	public KvsTextSelectList() {
		super();
	}

	public void setShowInvalidValues(boolean show) { showInvalidValues = show; showVariable(); }
	public boolean isShowInvalidValues() { return showInvalidValues; }

	/** The rows for the variable's format: its texts. */
	protected Object[] getItemList(KFormat format) {
		String[] texts = format == null ? null : format.getTextList();
		return texts == null ? new Object[0] : texts;
	}

	/** Fills the rows again from the variable and selects its value. */
	public void initControl() {
		items = null;
		showVariable();
	}

	protected void variableChanged(KVariable v) {
		Object[] list = getItemList(v.getFormat());
		boolean invalid = showInvalidValues && rowOf(v, list.length) < 0;
		if (invalid) {
			list = Arrays.copyOf(list, list.length + 1);
			list[list.length - 1] = "***";
		}
		if (Arrays.equals(list, items)) return;
		items = list;
		KvDefaultListModel model = new KvDefaultListModel();
		for (int i = 0; i < list.length; i++) model.addData(list[i] instanceof String ? new KvIconicItem(null, (String) list[i]) : list[i]);
		setModel(model);
	}

	protected int rowOf(KVariable v) {
		int i = super.rowOf(v);
		return i < 0 && showInvalidValues && items != null ? items.length - 1 : i;
	}
}
