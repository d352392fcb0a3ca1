// Stands in for the host framework's KvDefaultListModel: a list model holding its rows in order; its
// listeners hear each change (once per writeBegin/writeFinish batch) and each removed row.
package com.garravan.kemro.kv.widgets.list;

import espial.datasource.DataSource;
import espial.datasource.ReadWriteAccessImpl;
import espial.datasource.list.MutableListDataSource;

import java.util.Vector;

public class KvDefaultListModel extends ReadWriteAccessImpl implements MutableListDataSource, KvListModelInterface {

    private final Vector<Object> data = new Vector<Object>();

    public KvDefaultListModel() {
    }

    public KvDefaultListModel(Object[] rows) {
        for (Object o : rows) {
            data.addElement(o);
        }
    }

    public KvDefaultListModel(Vector rows) {
        data.addAll(rows);
    }

    public int getDataCount() {
        return data.size();
    }

    public Object getData(int index) {
        return data.elementAt(index);
    }

    public int getSize() {
        return getDataCount();
    }

    public Object getElementAt(int index) {
        return getData(index);
    }

    public boolean isEmpty() {
        return getDataCount() == 0;
    }

    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    public int indexOf(Object o) {
        return data.indexOf(o);
    }

    /** Index of the very object (not an equal one), -1 when it is not held. */
    public int indexOfRef(Object o) {
        for (int i = 0; i < data.size(); i++) {
            if (data.elementAt(i) == o) {
                return i;
            }
        }
        return -1;
    }

    public void addData(Object o) {
        data.addElement(o);
        fireContentsChangedEvent(DataSource.DATA_ADDED);
    }

    public void addData(Object o, int index) {
        data.insertElementAt(o, index);
        fireContentsChangedEvent(DataSource.DATA_ADDED);
    }

    public void removeData(int index) {
        Object o = data.remove(index);
        fireDataRemovedEvent(o);
        fireContentsChangedEvent(DataSource.DATA_REMOVED);
    }

    public void removeData(Object o) {
        int i = data.indexOf(o);
        if (i >= 0) {
            removeData(i);
        }
    }

    public void removeAll() {
        data.removeAllElements();
        fireContentsChangedEvent(DataSource.ALL_CHANGED);
    }

    public Object[] toArray() {
        return data.toArray();
    }
}
