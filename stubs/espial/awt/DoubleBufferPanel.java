// Stands in for the host toolkit's DoubleBufferPanel: a panel that paints itself and its children into an
// image first and then shows the image, so that the screen does not flicker.
package espial.awt;

import java.awt.Graphics;
import java.awt.Image;

public class DoubleBufferPanel extends EContainer {

    private Image buffer;

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (buffer == null || buffer.getWidth(null) != w || buffer.getHeight(null) != h) {
            buffer = createImage(w, h);
        }
        if (buffer == null) {
            super.paint(g);
            return;
        }
        Graphics bg = buffer.getGraphics();
        try {
            bg.setClip(g.getClip());
            if (getBackground() != null) {
                bg.setColor(getBackground());
                bg.fillRect(0, 0, w, h);
            }
            bg.setFont(getFont());
            bg.setColor(getForeground());
            super.paint(bg);
        } finally {
            bg.dispose();
        }
        g.drawImage(buffer, 0, 0, this);
    }
}
