// Stands in for the host toolkit's DataRenderer: turns a datum of a data source into the item that shows it.
package espial.datasource;

import espial.awt.item.Item;

public interface DataRenderer {

    Item getItemForData(Object data);
}
