// Stands in for the report library's plain table: a fixed grid of cells for a report.
package inetsoft.report.lens;

import inetsoft.report.TableLens;

public class DefaultTableLens implements TableLens {
	private final Object[][] cells;

	public DefaultTableLens(int rows, int cols) { cells = new Object[rows][cols]; }

	public int getRowCount() { return cells.length; }
	public int getColCount() { return cells.length == 0 ? 0 : cells[0].length; }
	public Object getObject(int row, int col) { return cells[row][col]; }
	public void setObject(int row, int col, Object value) { cells[row][col] = value; }
}
