// Stands in for the host toolkit's LineBorder: a one-pixel line in a colour (the component's foreground by default).
package espial.awt.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class LineBorder extends BaseBorder {

    public LineBorder() {
    }

    public LineBorder(Color color) {
        this.color = color;
    }

    protected int getLineWidth() {
        return 1;
    }

    protected void paintFrame(Component c, Graphics g, int x, int y, int width, int height) {
        Color old = g.getColor();
        g.setColor(frameColor(c));
        drawSides(g, x, y, width, height);
        g.setColor(old);
    }
}
