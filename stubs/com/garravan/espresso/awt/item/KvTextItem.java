// Stands in for the host framework's KvTextItem: a text item of the framework's lists, tables and trees.
package com.garravan.espresso.awt.item;

import espial.awt.item.TextItem;

public class KvTextItem extends TextItem {

    public KvTextItem() {
    }

    public KvTextItem(String text) {
        super(text);
    }
}
