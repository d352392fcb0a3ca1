// Stands in for the host framework's rendering toolkit of the "vpl2" look: rounded widget backgrounds with a
// shadow, and the gradient painters of analog bars.
package com.garravan.espresso.awt.config.rtk.vpl2;

import com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl;
import com.garravan.kemro.kv.util.BasicGradientPainter;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.LinearGradientPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class KvRenderingToolkitVpl2 extends KvRenderingToolkitVpl {

    /**
     * Paints a rounded widget background (bg) with a frame (border) and a shadow (KvConstants.SHADOW_W) to the right and below;
     * arc is the rounding of the corners.
     */
    public static void drawShadowBG(Component c, Graphics g, int x, int y, int w, int h, Color border, Color bg, int arc) {
        int s = KvConstants.SHADOW_W;
        Color old = g.getColor();
        Color under = c != null && c.getBackground() != null ? c.getBackground() : Color.lightGray;
        g.setColor(under.darker());
        g.fillRoundRect(x + s, y + s, w - s, h - s, arc, arc);
        g.setColor(bg);
        g.fillRoundRect(x, y, w - s, h - s, arc, arc);
        g.setColor(border);
        g.drawRoundRect(x, y, w - s - 1, h - s - 1, arc, arc);
        g.setColor(old);
    }

    /** A painter of two segments for a bar of the colour: from lighter to the colour, then to darker. */
    public static LinearGradientPainter getAnalogPainter(Color color) {
        LinearGradientPainter p = new LinearGradientPainter();
        p.addSegment(new BasicGradientPainter.Segment(color.brighter(), color, 1f));
        p.addSegment(new BasicGradientPainter.Segment(color, color.darker(), 1f));
        return p;
    }
}
