// Stands in for the host framework's KvBooleanItemInterface: an item showing a check box, which listens to its box's state.
package com.garravan.espresso.awt.item;

import java.awt.event.ItemListener;

public interface KvBooleanItemInterface extends KvItemInterface, ItemListener {
}
