// Stands in for the host framework's KvMaskChangeListener: hears each mask that the frame shows.
package com.garravan.kemro.kv.control;

public interface KvMaskChangeListener extends java.util.EventListener {

    void maskChanged(KvMask newMask);
}
