// Stands in for the host toolkit's DefaultTableColumn: a table column that keeps the header and widths set on it
// (a width of -1 means not set).
package espial.datasource.table;

public class DefaultTableColumn implements TableColumn {

    private String header = "";
    private int prefWidth = -1, minWidth = -1, maxWidth = -1;

    public DefaultTableColumn() {
    }

    public DefaultTableColumn(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /** A header that is no text (an icon) shows no text. */
    public void setHeader(Object header) {
        this.header = header instanceof String ? (String) header : "";
    }

    public int getPrefWidth() {
        return prefWidth;
    }

    public void setPrefWidth(int width) {
        prefWidth = width;
    }

    public void setMinWidth(int width) {
        minWidth = width;
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
    }
}
