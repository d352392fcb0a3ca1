// Stands in for the host toolkit's Watermark: paints the background of a panel in place of its plain colour.
package espial.awt;

import java.awt.Component;
import java.awt.Graphics;

public interface Watermark {

    void paint(Component c, Graphics g);
}
