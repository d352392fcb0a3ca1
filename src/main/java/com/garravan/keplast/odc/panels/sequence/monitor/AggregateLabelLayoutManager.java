/*
 * Places the labels of visible aggregates, stacking labels that share an x position into vertical
 * slots. The setters are called before layout. Layout walks the aggregates in array order and
 * treats each run of consecutive equal x values as one column. It widens narrow labels to the
 * minimum width and marks their slots in a bitset, so the next column skips those slots.
 */
package com.garravan.keplast.odc.panels.sequence.monitor;

import com.garravan.keplast.odc.model.core.Aggregate;

import java.awt.Rectangle;
import java.util.BitSet;
import java.util.Hashtable;

public class AggregateLabelLayoutManager {
    private int minWidth;
    private int columnDistance;
    private int height;
    private int horizontalSpace;

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setColumnDistance(int columnDistance) {
        this.columnDistance = columnDistance;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    /**
     * Returns a new table from aggregate to label rectangle. Hidden aggregates get no entry, and
     * every visible one must have a rectangle in rectForAgn.
     */
    public Hashtable layout(Hashtable rectForAgn, Aggregate[] agn) {
        if (agn.length == 0) {
            return new Hashtable();
        }
        BitSet empty = new BitSet(agn.length);
        BitSet lastColumn = new BitSet(agn.length);
        BitSet thisColumn = new BitSet(agn.length);
        int lastX = Integer.MIN_VALUE;
        int column = 0;
        Hashtable result = new Hashtable(agn.length);
        for (int i = 0; i < agn.length; i++) {
            Aggregate aggregate = agn[i];
            if (aggregate.isVisible()) {
                Rectangle rect = (Rectangle) rectForAgn.get(aggregate);
                // A new x starts a column: the slots marked by the previous column move into
                // lastColumn, and slot numbering restarts at zero. ANDing with the never-set
                // bitset clears a set.
                if (rect.x != lastX) {
                    lastX = rect.x;
                    column = 0;
                    lastColumn.and(empty);
                    lastColumn.or(thisColumn);
                    thisColumn.and(empty);
                }
                int x = rect.x;
                int width = rect.width;
                if (width < minWidth && columnDistance > 0) {
                    x -= columnDistance / 2;
                    width += columnDistance - 1;
                }
                boolean wide = width < minWidth;
                if (wide) {
                    // Example: minWidth 60, columnDistance 10 and width 40 at x 100 first become x
                    // 95, width 49, and are then centred to x 90, width 60.
                    int xOfs = (minWidth - width) / 2;
                    x -= xOfs;
                    width = minWidth;
                }
                // Slots taken by widened labels of the previous column are skipped, so the widened
                // neighbour keeps its slot.
                while (lastColumn.get(column)) {
                    column++;
                }
                if (wide) {
                    thisColumn.set(column);
                }
                int y = column * (height + horizontalSpace);
                result.put(aggregate, new Rectangle(x, y, width, height));
                column++;
            }
        }
        return result;
    }
}
