// Stands in for the host toolkit's EProgressMeter: a bar showing a value between a minimum and a maximum,
// horizontal or vertical (SwingConstants values), painted by its progress renderer.
package espial.awt;

import espial.awt.config.DefaultRenderingToolkit;
import espial.awt.config.ProgressRenderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

public class EProgressMeter extends EComponent {

    private static final ProgressRenderer DEFAULT_RENDERER = new DefaultRenderingToolkit();
    private int orientation = SwingConstants.HORIZONTAL;
    private int minimum, maximum = 100, value;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
        repaint();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
        repaint();
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
        repaint();
    }

    public void setValue(int value) {
        if (this.value != value) {
            this.value = value;
            repaint();
        }
    }

    public ProgressRenderer getProgressRenderer() {
        return DEFAULT_RENDERER;
    }

    public Dimension getPreferredSize() {
        int span = getProgressRenderer().getProgressMeterSpan();
        return orientation == SwingConstants.HORIZONTAL ? preferredFor(100, span) : preferredFor(span, 100);
    }

    public void paint(Graphics g) {
        super.paint(g);
        Insets in = getInsets();
        Rectangle r = new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
        getProgressRenderer().drawProgressMeter(g, r, value - minimum, maximum - minimum, this);
    }
}
