// Stands in for the host toolkit's Border: what a component paints around its content and the room it takes.
package espial.awt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public interface Border {

    Insets getBorderInsets(Component c);

    void paintBorder(Component c, Graphics g, int x, int y, int width, int height);
}
