// Stands in for the host framework's KvVirtualKeyboardListener: hears each value a user enters into a field
// (the event's source is the new value).
package com.garravan.kemro.kv.widgets.event;

import com.garravan.util.KChangeListener;

public interface KvVirtualKeyboardListener extends KChangeListener {
}
