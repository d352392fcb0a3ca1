// Stands in for the host framework's print page: a title, texts and tables, printed as plain text.
package com.garravan.kemro.kvs.print;

import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import inetsoft.report.ReportSheet;
import inetsoft.report.TableLens;
import java.util.*;

public class Page {
	private String title;
	private final List elements = new ArrayList();

	public void setTitle(String title) { this.title = title; }
	public void addText(String text) { elements.add(text); }
	public void addTable(KvTableModelInterface model, int[] colWidths) { addTable(model, colWidths, 0); }

	/** Adds the model's rows from the given row on (a null model adds nothing). */
	public void addTable(final KvTableModelInterface model, int[] colWidths, final int fromRow) {
		if (model == null) return;
		addLens(new TableLens() {
			public int getRowCount() { return Math.max(0, model.getRowCount() - fromRow); }
			public int getColCount() { return model.getColumnCount(); }
			public Object getObject(int r, int c) { return model.getValueAt(r + fromRow, c); }
		});
	}

	void addLens(TableLens lens) { elements.add(lens); }

	public String toText() {
		StringBuilder b = new StringBuilder();
		if (title != null) b.append(title).append('\n');
		for (Iterator i = elements.iterator(); i.hasNext();) {
			Object e = i.next();
			b.append(e instanceof TableLens ? ReportSheet.tableText((TableLens) e) : String.valueOf(e));
		}
		return b.toString();
	}
}
