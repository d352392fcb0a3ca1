// Stands in for the host toolkit's EContainer: the lightweight base of its panels, with a border whose insets
// the layout keeps free and which it paints, and a background painted by the watermark when one is set for
// all panels, else in the panel's colour when one is set.
package espial.awt;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public class EContainer extends Container {

    private static Watermark watermark;
    private Border border;

    public static void setWatermark(Watermark w) {
        watermark = w;
    }

    public void setBorder(Border border) {
        this.border = border;
        invalidate();
        repaint();
    }

    public Insets getInsets() {
        return border != null ? border.getBorderInsets(this) : super.getInsets();
    }

    public FontMetrics getMetrics() {
        return EComponent.metricsOf(this);
    }

    /** The container's font (its own or its parent's), else the default font. */
    public Font getFont() {
        Font f = super.getFont();
        return f != null ? f : EComponent.DEFAULT_FONT;
    }

    /**
     * Like a lightweight component's: the parent's graphics moved and clipped to the container's bounds, also
     * without a screen (java.awt.headless), where the root panel draws into an image (see KvRootPanel).
     */
    public Graphics getGraphics() {
        Graphics g = super.getGraphics();
        if (g != null || getParent() == null || !GraphicsEnvironment.isHeadless()) {
            return g;
        }
        g = getParent().getGraphics();
        if (g != null) {
            g.translate(getX(), getY());
            g.clipRect(0, 0, getWidth(), getHeight());
        }
        return g;
    }

    /** Without a screen (java.awt.headless) the root panel stands at the screen's origin. */
    public Point getLocationOnScreen() {
        return GraphicsEnvironment.isHeadless() ? EComponent.locationInRoot(this) : super.getLocationOnScreen();
    }

    public void repaint(Rectangle r) {
        repaint(r.x, r.y, r.width, r.height);
    }

    public void paint(Graphics g) {
        if (watermark != null) {
            watermark.paint(this, g);
        } else if (isBackgroundSet()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (border != null) {
            g.setColor(getForeground());
            border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
        }
        super.paint(g);
    }
}
