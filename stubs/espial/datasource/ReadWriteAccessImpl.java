// Stands in for the host toolkit's ReadWriteAccessImpl: a data source whose changes between writeBegin and
// the matching writeFinish are marked (m_changeCount, m_changeModFlags: the change types or-ed; subclasses
// may mark changes themselves) and told to the listeners once, when the outermost batch finishes: as the
// marked types, or as ALL_CHANGED when none was marked. Removals are told at once, since each names its datum.
package espial.datasource;

public class ReadWriteAccessImpl extends DataSourceImpl implements ReadWriteAccess {

    protected int m_changeCount;
    protected int m_changeModFlags;
    private int writeDepth;

    public synchronized void writeBegin() {
        writeDepth++;
    }

    public void writeFinish() {
        int type;
        synchronized (this) {
            if (writeDepth == 0 || --writeDepth > 0) {
                return;
            }
            type = m_changeModFlags != 0 ? m_changeModFlags : ALL_CHANGED;
            m_changeCount = 0;
            m_changeModFlags = 0;
        }
        super.fireContentsChangedEvent(type);
    }

    public void fireContentsChangedEvent(int type) {
        synchronized (this) {
            if (writeDepth > 0) {
                m_changeCount++;
                m_changeModFlags |= type;
                return;
            }
        }
        super.fireContentsChangedEvent(type);
    }
}
