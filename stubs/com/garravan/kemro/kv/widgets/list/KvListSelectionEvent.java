// Stands in for the host framework's KvListSelectionEvent: the rows whose selection changed (-1: none).
package com.garravan.kemro.kv.widgets.list;

public class KvListSelectionEvent extends java.util.EventObject {

    private final int first, last;

    public KvListSelectionEvent(Object source, int first, int last) {
        super(source);
        this.first = first;
        this.last = last;
    }

    public int getFirstIndex() {
        return first;
    }

    public int getLastIndex() {
        return last;
    }
}
