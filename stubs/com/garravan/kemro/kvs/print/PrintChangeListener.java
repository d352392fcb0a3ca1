// Stands in for the host framework's print queue listener (hears PrintChangeEvents through stateChanged).
package com.garravan.kemro.kvs.print;

import com.garravan.util.KChangeListener;

public interface PrintChangeListener extends KChangeListener {
}
