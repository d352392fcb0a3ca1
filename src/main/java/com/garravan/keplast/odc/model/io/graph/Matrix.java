package com.garravan.keplast.odc.model.io.graph;

import java.util.Vector;

/**
 * Container for two-dimensional data sets.
 *
 */
public class Matrix {

    /**
     * All columns of the matrix
     */
    private final Vector columns = new Vector();
    /**
     * Both bounds only ever grow, so after a single set(5, 9, ...) they report 6 columns and 10
     * rows even though every other cell is null.
     */
    private int maxColumns;
    private int maxRows;

    /**
     * The number of columns in this Matrix.
     */
    public int getMaxColumns() {
        return this.maxColumns;
    }

    /**
     * The number of rows in this Matrix.
     */
    public int getMaxRows() {
        return this.maxRows;
    }

    /**
     * Gets the element on the position (<i>x</i>, <i>y</i>).
     *
     * @return  the element on the position (<i>x</i>, <i>y</i>) or null,
     *          if no element exists at that position.
     */
    public Object get(int x, int y) {
        // Positions outside the stored area read as null, the same as a cell that was never set;
        // negative indices are not handled here.
        if (x >= this.columns.size()) { // no column here?
            return null;
        }
        Vector column = (Vector)this.columns.elementAt(x);
        if (y >= column.size()) {   // no element here?
            return null;
        }
        return column.elementAt(y);
    }

    /**
     * Put the element anElement to the position (<i>x</i>, <i>y</i>).
     */
    public void set(int x, int y, Object anElement) {
        if (x >= this.columns.size()) { // new column?
            // Filling every gap up to x keeps the column index equal to the Vector index, so
            // set(3, 0, e) on an empty matrix creates columns 0 to 3.
            for (int i = this.columns.size(); i <= x; i++) {
                this.columns.addElement(new Vector());
            }
            this.maxColumns = x + 1;
        }
        Vector column = (Vector)this.columns.elementAt(x);
        if (y >= column.size()) {   // new row?
            // setSize pads with nulls, so unset rows below y stay readable as empty cells.
            column.setSize(y + 1);
            // Rows can differ per column; maxRows is the longest column, which is why toString
            // relies on get() returning null for short ones.
            this.maxRows = Math.max(this.maxRows, y + 1);
        }
        column.setElementAt(anElement, y);
    }

    /**
     * For developers.
     */
    public String toString() {

        // first line
        String result = String.valueOf(this.maxRows) + " row(s) "
                + String.valueOf(this.maxColumns)
                + " column(s)\n";

        // column numbers header line
        for (int x = 0; x < this.maxColumns; x++) {
            // Header cells are tab separated to line up with the tab before every value in the
            // rows below.
            result += "\t" + x;
        }  // for
        result += "\n";

        // rows and values
        for (int y = 0; y < this.maxRows; y++) {
            result += y;
            for (int x = 0; x < this.maxColumns; x++) {
                Object element = this.get(x, y);
                result += "\t";
                // -- mark null elements
                if (element == null) {
                    // A dash marks an empty cell so columns stay aligned when printed.
                    result += "-";
                } else {
                    result += element.toString();
                }
            }  // for x

            // end of line
            result += "\n";

        }  // for y

        return result;
    }  // toString
}
