// Stands in for the host toolkit's TableColumn: the header and widths of a table column.
package espial.datasource.table;

public interface TableColumn {

    String getHeader();

    int getPrefWidth();
}
