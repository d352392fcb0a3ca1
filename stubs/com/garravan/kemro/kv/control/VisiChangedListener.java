// Stands in for the host framework's VisiChangedListener: hears a change of the logged-in user's level.
package com.garravan.kemro.kv.control;

public interface VisiChangedListener extends java.util.EventListener {

    void visibilityChanged(VisibilityChangeEvent event);
}
