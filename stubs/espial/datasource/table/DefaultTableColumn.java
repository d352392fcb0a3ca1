// Stands in for the host toolkit's DefaultTableColumn: a table column that keeps the header (a text or an icon) and
// widths set on it (a width of -1 means not set).
package espial.datasource.table;

public class DefaultTableColumn implements TableColumn {

    private Object header = "";
    private int prefWidth = -1, minWidth = -1, maxWidth = -1;

    public DefaultTableColumn() {
    }

    public DefaultTableColumn(String header) {
        this.header = header;
    }

    /** The header's text; an icon has none. */
    public String getHeader() {
        return header instanceof java.awt.Image ? "" : (String) header;
    }

    /** The header as set: a text or an icon. */
    public Object getHeaderValue() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /** A header that is neither a text nor an icon shows nothing. */
    public void setHeader(Object header) {
        this.header = header instanceof String || header instanceof java.awt.Image ? header : "";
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
