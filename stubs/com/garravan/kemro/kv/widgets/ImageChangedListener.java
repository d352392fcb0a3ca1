// Stands in for the host framework's ImageChangedListener: hears each image change of an animated widget.
package com.garravan.kemro.kv.widgets;

public interface ImageChangedListener extends java.util.EventListener {

    void imageChanged(ImageChangedEvent e);
}
