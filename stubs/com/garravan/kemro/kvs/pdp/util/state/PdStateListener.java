// Stands in for the host framework's listener of the process data state machine (hears a KChangeEvent
// from the context at each change of state).
package com.garravan.kemro.kvs.pdp.util.state;

import com.garravan.util.KChangeListener;

public interface PdStateListener extends KChangeListener {
}
