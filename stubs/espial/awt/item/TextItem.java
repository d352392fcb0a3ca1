// Stands in for the host toolkit's TextItem: an item showing one line of text, placed by its justification.
package espial.awt.item;

import espial.awt.EComponent;
import espial.awt.guidef.LabelDef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TextItem implements Item {

    protected static final int MARGIN = 2;
    private static final Component NO_OWNER = new EComponent();
    protected String name;
    protected int justification = LabelDef.LEFT | LabelDef.VCENTER;
    protected boolean centered;
    protected boolean enabled = true;

    public TextItem() {
    }

    public TextItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Sets the LabelDef justification bits; an explicit justification ends centering. */
    public void setJustification(int justification) {
        this.justification = justification;
        centered = false;
    }

    public int getJustification() {
        return justification;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public boolean isCentered() {
        return centered;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean canDrawSelected() {
        return false;
    }

    /** Metrics of the owner's font; without an owner, of the default font. */
    protected static FontMetrics metrics(Component c) {
        return EComponent.metricsOf(c != null ? c : NO_OWNER);
    }

    /** Size of the content (text, and in subclasses the image) without margins. */
    protected Dimension contentSize(Component c) {
        FontMetrics fm = metrics(c);
        return new Dimension(name == null ? 0 : fm.stringWidth(name), fm.getHeight());
    }

    public Dimension getPreferredSize(Component c, boolean drawSelected) {
        Dimension d = contentSize(c);
        return new Dimension(d.width + 2 * MARGIN, d.height + 2 * MARGIN);
    }

    public Dimension getPreferredSize(Component c, boolean drawSelected, Dimension bounds) {
        Dimension d = getPreferredSize(c, drawSelected);
        if (bounds != null) {
            d.width = Math.min(d.width, bounds.width);
        }
        return d;
    }

    /** Where content of the given size goes inside r, by justification or centering. */
    protected Rectangle place(Rectangle r, int w, int h) {
        int x, y;
        int j = justification;
        if (centered || (j & LabelDef.HCENTER) != 0 || (j & (LabelDef.LEFT | LabelDef.RIGHT)) == (LabelDef.LEFT | LabelDef.RIGHT)) {
            x = r.x + (r.width - w) / 2;
        } else if ((j & LabelDef.RIGHT) != 0) {
            x = r.x + r.width - w - MARGIN;
        } else {
            x = r.x + MARGIN;
        }
        if (centered || (j & LabelDef.VCENTER) != 0 || (j & (LabelDef.TOP | LabelDef.BOTTOM)) == 0) {
            y = r.y + (r.height - h) / 2;
        } else if ((j & LabelDef.BOTTOM) != 0) {
            y = r.y + r.height - h - MARGIN;
        } else {
            y = r.y + MARGIN;
        }
        return new Rectangle(x, y, w, h);
    }

    public void drawItem(Graphics g, Component c, Rectangle r, boolean selected) {
        Dimension d = contentSize(c);
        drawContent(g, c, place(r, d.width, d.height));
    }

    /** Draws the content into the placed rectangle. */
    protected void drawContent(Graphics g, Component c, Rectangle p) {
        if (name == null || name.length() == 0) {
            return;
        }
        Color old = g.getColor();
        if (!enabled) {
            g.setColor(Color.gray);
        }
        FontMetrics fm = g.getFontMetrics();
        g.drawString(name, p.x, p.y + (p.height - fm.getHeight()) / 2 + fm.getAscent());
        g.setColor(old);
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        return name == null ? "" : name;
    }
}
