// Stands in for the host framework's ImageChangedEvent: the image an animated widget shows now (null: none).
package com.garravan.kemro.kv.widgets;

import java.awt.Image;

public class ImageChangedEvent extends java.util.EventObject {

    private final Image image;

    public ImageChangedEvent(Object source, Image image) {
        super(source);
        this.image = image;
    }
}
