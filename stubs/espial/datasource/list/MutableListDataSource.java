// Stands in for the host toolkit's MutableListDataSource: a list data source whose rows can be added and removed.
package espial.datasource.list;

public interface MutableListDataSource extends ListDataSource {

    void addData(Object data);

    void removeData(int index);

    void removeAll();
}
