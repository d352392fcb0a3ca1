// Stands in for the host toolkit's BevelBorder: a two-pixel raised (default) or lowered bevel.
package espial.awt.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class BevelBorder extends BaseBorder {

    private final boolean raised;

    public BevelBorder() {
        this(true);
    }

    public BevelBorder(boolean raised) {
        this.raised = raised;
    }

    protected int getLineWidth() {
        return 2;
    }

    protected void paintFrame(Component c, Graphics g, int x, int y, int width, int height) {
        Color base = c.getBackground() != null ? c.getBackground() : Color.lightGray;
        Color light = raised ? base.brighter() : base.darker(), dark = raised ? base.darker() : base.brighter();
        Color old = g.getColor();
        for (int i = 0; i < 2; i++) {
            int x2 = x + width - 1 - i, y2 = y + height - 1 - i;
            g.setColor(light);
            if (top) g.drawLine(x + i, y + i, x2, y + i);
            if (left) g.drawLine(x + i, y + i, x + i, y2);
            g.setColor(dark);
            if (bottom) g.drawLine(x + i, y2, x2, y2);
            if (right) g.drawLine(x2, y + i, x2, y2);
        }
        g.setColor(old);
    }
}
