// Stands in for the host toolkit's DataSourceListener: hears the changes of a data source.
package espial.datasource;

public interface DataSourceListener {

    /** The contents changed; type is one or more of DataSource's change bits (or a model's own code). */
    void contentsChanged(int type, DataSource source);

    /** One datum was removed from the source. */
    void dataRemoved(Object data, DataSource source);
}
