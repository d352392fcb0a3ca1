// Stands in for the host toolkit's DataSourceImpl: the listener list of a data source and the events it fires.
package espial.datasource;

import java.util.concurrent.CopyOnWriteArrayList;

public class DataSourceImpl implements DataSource {

    private final CopyOnWriteArrayList<DataSourceListener> listeners = new CopyOnWriteArrayList<DataSourceListener>();

    public void addDataSourceListener(DataSourceListener l) {
        if (l != null) {
            listeners.addIfAbsent(l);
        }
    }

    public void removeDataSourceListener(DataSourceListener l) {
        listeners.remove(l);
    }

    /** Tells every listener that the contents changed in the given way. */
    public void fireContentsChangedEvent(int type) {
        for (DataSourceListener l : listeners) {
            l.contentsChanged(type, this);
        }
    }

    /** Tells every listener that all contents may have changed. */
    public void fireContentsChanged() {
        fireContentsChangedEvent(ALL_CHANGED);
    }

    /** Tells every listener that the datum was removed. */
    public void fireDataRemovedEvent(Object data) {
        for (DataSourceListener l : listeners) {
            l.dataRemoved(data, this);
        }
    }
}
