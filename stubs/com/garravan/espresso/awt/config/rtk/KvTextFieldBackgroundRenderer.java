// Stands in for the host framework's text field background renderer: paints the background and the frame of
// a field (a text field with a shadow, or a flat actual-value field).
package com.garravan.espresso.awt.config.rtk;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public interface KvTextFieldBackgroundRenderer {

    void drawFieldBackground(Component c, Graphics g, Color background);

    void drawFieldBorder(Component c, Graphics g, Color border);
}
