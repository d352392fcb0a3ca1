// Stands in for the host framework's KvItemInterface: an item that holds a value and takes input events.
package com.garravan.espresso.awt.item;

import java.awt.AWTEvent;

public interface KvItemInterface {

    Object getValue();

    void setValue(Object value);

    /** Hands an input event on to the item; x, y, width and height give the item's place on screen. */
    void sendEvent(AWTEvent event, int x, int y, int width, int height);
}
