// Stands in for the report library's table view: the rows and columns a report prints.
package inetsoft.report;

public interface TableLens {
	int getRowCount();
	int getColCount();
	Object getObject(int row, int col);
}
