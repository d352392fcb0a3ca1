// Stands in for the host toolkit's ReadWriteAccess: brackets a batch of changes to a data source, so that
// its listeners hear one event when the batch is finished.
package espial.datasource;

public interface ReadWriteAccess {

    void writeBegin();

    void writeFinish();
}
