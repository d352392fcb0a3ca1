package com.garravan.keplast.odc.panels.components;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Panel that paints a given (offscreen) image at its top-left corner.
 */
public class Bitmap extends KvPanel {

    private Image image;

    public Bitmap(Image image) {
        super(null);
        this.image = image;
    }

    public void paint(Graphics g) {
        // The panel as observer is repainted while the image is still being loaded.
        g.drawImage(image, 0, 0, this);
    }
}
