// Stands in for the report library's report: holds the texts, tables, components, header and footer
// of a report and renders them as plain text (components are kept for a print job to draw as images).
package inetsoft.report;

import java.awt.Component;
import java.text.DateFormat;
import java.util.*;

public abstract class ReportSheet {
	/** Element that starts a new page. */
	public static final Object PAGE_BREAK = new Object();

	protected final List elements = new ArrayList();
	protected final List headers = new ArrayList();
	protected final List footers = new ArrayList();
	private Margin margin = new Margin(1, 1, 1, 1);
	private double headerFromEdge = 0.5, footerFromEdge = 0.5;
	private int alignment = 1, header = 256, painterLayout, tableLayout, pageColumns = 1;
	protected int printedPages;

	public void setMargin(Margin m) { margin = m; }
	public Margin getMargin() { return margin; }
	public void setHeaderFromEdge(double inch) { headerFromEdge = inch; }
	public void setFooterFromEdge(double inch) { footerFromEdge = inch; }
	public void setCurrentAlignment(int a) { alignment = a; }
	public void setCurrentHeader(int h) { header = h; }
	public void setCurrentPainterLayout(int l) { painterLayout = l; }
	public int getCurrentPainterLayout() { return painterLayout; }
	public void setCurrentTableLayout(int l) { tableLayout = l; }
	public void setPageColumns(int n) { pageColumns = n; }

	public void addHeaderText(String text) { headers.add(text); }
	public void addFooterText(String text) { footers.add(text); }
	public void addText(String text) { elements.add(text); }
	public void addNewline(int count) { for (int i = 0; i < count; i++) elements.add("\n"); }
	public void addPageBreak() { elements.add(PAGE_BREAK); }
	public void addTable(TableLens table) { elements.add(table); }
	/**
	 * This stub drops the width and height and only keeps the component; the report library uses
	 * them as the size, in inches, at which the component is printed.
	 */
	public void addComponent(Component c, double width, double height) { elements.add(c); }

	public List getElements() { return elements; }

	/** Starts the report's printing over (the content stays). */
	public void reset() { printedPages = 0; }

	/** The report as plain text, header and footer fields ({P} page, {D} date, {T} time) filled in. */
	public String toText() {
		StringBuilder b = new StringBuilder();
		int page = ++printedPages;
		b.append(fill(headers, page)).append('\n');
		for (Iterator i = elements.iterator(); i.hasNext();) {
			Object e = i.next();
			if (e == PAGE_BREAK) {
				b.append('\n').append(fill(footers, page)).append("\n\f");
				page = ++printedPages;
				b.append(fill(headers, page)).append('\n');
			} else if (e instanceof TableLens) b.append(tableText((TableLens) e));
			else if (e instanceof Component) b.append("[").append(((Component) e).getName()).append("]\n");
			else b.append(String.valueOf(e).replace("\r\n", "\n"));
		}
		return b.append('\n').append(fill(footers, page)).append('\n').toString();
	}

	private static String fill(List texts, int page) {
		StringBuilder b = new StringBuilder();
		Date now = new Date();
		for (Iterator i = texts.iterator(); i.hasNext();) {
			if (b.length() > 0) b.append("    ");
			b.append(((String) i.next()).replace("{P}", String.valueOf(page))
					.replace("{D}", DateFormat.getDateInstance().format(now))
					.replace("{T}", DateFormat.getTimeInstance().format(now)));
		}
		return b.toString();
	}

	public static String tableText(TableLens t) {
		int[] w = new int[t.getColCount()];
		for (int r = 0; r < t.getRowCount(); r++)
			for (int c = 0; c < w.length; c++) w[c] = Math.max(w[c], String.valueOf(cell(t, r, c)).length());
		StringBuilder b = new StringBuilder();
		for (int r = 0; r < t.getRowCount(); r++) {
			for (int c = 0; c < w.length; c++) {
				String s = String.valueOf(cell(t, r, c));
				b.append(s);
				if (c < w.length - 1) for (int k = s.length(); k <= w[c]; k++) b.append(' ');
			}
			b.append('\n');
		}
		return b.toString();
	}

	private static Object cell(TableLens t, int r, int c) {
		Object o = t.getObject(r, c);
		return o == null ? "" : o;
	}
}
