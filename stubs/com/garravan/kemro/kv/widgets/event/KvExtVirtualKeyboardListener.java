// Stands in for the host framework's KvExtVirtualKeyboardListener: also hears when the input of a field starts
// and ends.
package com.garravan.kemro.kv.widgets.event;

public interface KvExtVirtualKeyboardListener extends KvVirtualKeyboardListener {

    void keyboardOpened();

    void keyboardClosed();
}
