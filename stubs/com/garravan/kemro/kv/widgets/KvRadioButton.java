// Stands in for the host framework's KvRadioButton: a dialog check box drawn as a radio button while it is in
// a boolean group (or as a check box when asked to).
package com.garravan.kemro.kv.widgets;

import espial.awt.config.DefaultRenderingToolkit;
import espial.awt.config.Renderer;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class KvRadioButton extends KvDialogCheckBox {

    private static final DefaultRenderingToolkit RENDERER = new DefaultRenderingToolkit();
    private static final int BOX = 14;
    private boolean renderAsCheckbox;

    public KvRadioButton() {
        super();
    }

    public void setRenderAsCheckbox(boolean b) {
        renderAsCheckbox = b;
        repaint();
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (renderAsCheckbox && getBooleanGroup() != null) {
            Insets in = getInsets();
            int h = getHeight() - in.top - in.bottom;
            Rectangle box = new Rectangle(in.left, in.top + (h - BOX) / 2, BOX, BOX);
            g.setColor(getBackground() != null ? getBackground() : java.awt.Color.white);
            g.fillRect(box.x, box.y, box.width + 1, box.height + 1);
            RENDERER.drawCheckbox(g, box, (getState() ? Renderer.SELECTED : 0L) | (isEnabled() ? 0L : Renderer.DISABLED), this);
        }
    }
}
