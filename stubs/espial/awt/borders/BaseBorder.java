// Stands in for the host toolkit's BaseBorder: a border with outer insets (empty room), a frame on chosen
// sides and inner insets between frame and content; subclasses draw the frame.
package espial.awt.borders;

import espial.awt.Border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class BaseBorder implements Border {

    protected Insets outerInsets = new Insets(0, 0, 0, 0);
    protected Insets innerInsets = new Insets(0, 0, 0, 0);
    protected boolean top = true, left = true, bottom = true, right = true;
    protected Color color;

    public void setOuterInsets(int top, int left, int bottom, int right) {
        outerInsets = new Insets(top, left, bottom, right);
    }

    /** The insets themselves, so callers may change single sides. */
    public Insets getOuterInsets() {
        return outerInsets;
    }

    public void setInnerInsets(int top, int left, int bottom, int right) {
        innerInsets = new Insets(top, left, bottom, right);
    }

    public void setInnerInsets(Insets insets) {
        innerInsets = (Insets) insets.clone();
    }

    public Insets getInnerInsets() {
        return innerInsets;
    }

    /** Chooses the sides on which the frame is drawn. */
    public void setSides(boolean top, boolean left, boolean bottom, boolean right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /** The sides as an array: top, left, bottom, right. */
    public void setSides(boolean[] sides) {
        setSides(sides[0], sides[1], sides[2], sides[3]);
    }

    public void setLineColor(Color color) {
        this.color = color;
    }

    /** Width of the frame line on each side; the base border draws none. */
    protected int getLineWidth() {
        return 0;
    }

    /** Room the frame needs at the top, e.g. for a title. */
    protected int getFrameTop(Component c) {
        return top ? getLineWidth() : 0;
    }

    public Insets getBorderInsets(Component c) {
        int w = getLineWidth();
        return new Insets(outerInsets.top + getFrameTop(c) + innerInsets.top,
                outerInsets.left + (left ? w : 0) + innerInsets.left,
                outerInsets.bottom + (bottom ? w : 0) + innerInsets.bottom,
                outerInsets.right + (right ? w : 0) + innerInsets.right);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int fx = x + outerInsets.left, fy = y + outerInsets.top;
        int fw = width - outerInsets.left - outerInsets.right, fh = height - outerInsets.top - outerInsets.bottom;
        if (fw > 0 && fh > 0) {
            paintFrame(c, g, fx, fy, fw, fh);
        }
    }

    /** Draws the frame inside the outer insets; nothing for the base border. */
    protected void paintFrame(Component c, Graphics g, int x, int y, int width, int height) {
    }

    /** Draws the chosen sides of a rectangle in the current colour. */
    protected void drawSides(Graphics g, int x, int y, int width, int height) {
        int x2 = x + width - 1, y2 = y + height - 1;
        if (top) g.drawLine(x, y, x2, y);
        if (left) g.drawLine(x, y, x, y2);
        if (bottom) g.drawLine(x, y2, x2, y2);
        if (right) g.drawLine(x2, y, x2, y2);
    }

    protected Color frameColor(Component c) {
        return color != null ? color : (c.getForeground() != null ? c.getForeground() : Color.black);
    }
}
