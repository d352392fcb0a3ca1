// Stands in for the host toolkit's ProgressRenderer: paints a progress meter.
package espial.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface ProgressRenderer {

    /** Paints the meter c into r; value runs from 0 to range. */
    void drawProgressMeter(Graphics g, Rectangle r, int value, int range, Component c);

    /** The meter's thickness across its direction. */
    int getProgressMeterSpan();
}
