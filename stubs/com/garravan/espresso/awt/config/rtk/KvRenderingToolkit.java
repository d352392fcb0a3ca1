// Stands in for the host framework's KvRenderingToolkit: the framework's rendering toolkit, the plain look of
// the toolkit's default, and the background renderers of input fields (with a shadow) and of actual-value
// fields (flat); subclasses change the look of single widgets.
package com.garravan.espresso.awt.config.rtk;

import com.garravan.kemro.kv.util.KvConstants;

import espial.awt.config.DefaultRenderingToolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class KvRenderingToolkit extends DefaultRenderingToolkit {

    private static final KvTextFieldBackgroundRenderer TEXT_FIELD = new FieldRenderer(KvConstants.SHADOW_W);
    private static final KvTextFieldBackgroundRenderer ACT_VALUE = new FieldRenderer(0);

    public KvTextFieldBackgroundRenderer getTextFieldBackgoundRenderer() {
        return TEXT_FIELD;
    }

    public KvTextFieldBackgroundRenderer getActValueRenderer() {
        return ACT_VALUE;
    }

    /** A field rectangle with a shadow of the given width to the right and below. */
    private static class FieldRenderer implements KvTextFieldBackgroundRenderer {

        private final int shadow;

        FieldRenderer(int shadow) {
            this.shadow = shadow;
        }

        public void drawFieldBackground(Component c, Graphics g, Color background) {
            int w = c.getWidth(), h = c.getHeight();
            if (shadow > 0) {
                Color under = c.getParent() != null && c.getParent().getBackground() != null
                        ? c.getParent().getBackground() : Color.lightGray;
                g.setColor(under.darker());
                g.fillRect(shadow, shadow, w - shadow, h - shadow);
            }
            if (background != null) {
                g.setColor(background);
                g.fillRect(0, 0, w - shadow, h - shadow);
            }
        }

        public void drawFieldBorder(Component c, Graphics g, Color border) {
            if (border != null) {
                g.setColor(border);
                g.drawRect(0, 0, c.getWidth() - shadow - 1, c.getHeight() - shadow - 1);
            }
        }
    }
}
