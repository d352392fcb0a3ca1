// Stands in for the host toolkit's EComponent: the lightweight base of its widgets, with a border whose
// insets it reports and which it paints around its content, a background painted when one is set, and a
// default font while neither it nor its parent has one.
package espial.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public class EComponent extends Component {

    public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
    private Border border;

    public void setBorder(Border border) {
        this.border = border;
        invalidate();
        repaint();
    }

    public Border getBorder() {
        return border;
    }

    public Insets getInsets() {
        return border != null ? border.getBorderInsets(this) : new Insets(0, 0, 0, 0);
    }

    /** The preferred size set on the component, else the given content size plus the insets. */
    protected Dimension preferredFor(int contentWidth, int contentHeight) {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        Insets in = getInsets();
        return new Dimension(contentWidth + in.left + in.right, contentHeight + in.top + in.bottom);
    }

    /** The component's font (its own or its parent's), else the default font. */
    public Font getFont() {
        Font f = super.getFont();
        return f != null ? f : DEFAULT_FONT;
    }

    /** Metrics of the component's font, or of the default font while it has none. */
    public static FontMetrics metricsOf(Component c) {
        return c.getFontMetrics(c.getFont() != null ? c.getFont() : DEFAULT_FONT);
    }

    public FontMetrics getMetrics() {
        return metricsOf(this);
    }

    /** Without a screen (java.awt.headless) the root panel stands at the screen's origin. */
    public Point getLocationOnScreen() {
        return GraphicsEnvironment.isHeadless() ? locationInRoot(this) : super.getLocationOnScreen();
    }

    static Point locationInRoot(Component c) {
        Point p = new Point();
        for (Component x = c; x != null; x = x.getParent()) {
            p.translate(x.getX(), x.getY());
        }
        return p;
    }

    public Dimension getMinimumSize() {
        return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
    }

    public void repaint(Rectangle r) {
        repaint(r.x, r.y, r.width, r.height);
    }

    public void paint(Graphics g) {
        if (isBackgroundSet()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(getForeground());
        }
        if (border != null) {
            border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
        }
    }
}
