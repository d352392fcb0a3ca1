// Stands in for the host toolkit's check box renderer: paints the box of a check box (flag SELECTED: checked).
package espial.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface CheckboxRenderer {

    void drawCheckbox(Graphics g, Rectangle r, long flags, Component owner);
}
