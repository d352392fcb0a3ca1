// Stands in for the host framework's ImageChangedEvent: an animated widget shows another image (or none).
package com.garravan.kemro.kv.widgets;

import java.awt.Image;

public class ImageChangedEvent extends java.util.EventObject {

    public ImageChangedEvent(Object source, Image image) {
        super(source);
    }
}
