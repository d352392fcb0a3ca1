// Stands in for the host framework's analog bar renderer of the "vpl2" look: paints an analog bar's
// background, its bar (one colour, or the limit colours when the bar paints multi-coloured) and its frame.
// Positions are pixels from the bar's minimum end (left, or bottom when upright); subclasses repaint the parts.
package com.garravan.espresso.awt.config.rtk.vpl2;

import com.garravan.kemro.kvs.widgets.KvsAnalogBar;

import espial.awt.EProgressMeter;
import espial.awt.config.ProgressRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

public class KvsAnalogBarProgressRendererVpl2 implements ProgressRenderer {

    protected KvsAnalogBar kvsAnalogBar;
    protected Rectangle barRect = new Rectangle();
    protected int actualPos, limit1Pos, limit2Pos;

    public KvsAnalogBarProgressRendererVpl2(KvsAnalogBar kvsAnalogBar) {
        this.kvsAnalogBar = kvsAnalogBar;
    }

    private boolean horizontal() {
        return ((EProgressMeter) kvsAnalogBar).getOrientation() == SwingConstants.HORIZONTAL;
    }

    private int position(double value, int length) {
        double min = kvsAnalogBar.getMinimumDouble(), max = kvsAnalogBar.getMaximumDouble();
        if (max <= min) {
            return 0;
        }
        return (int) (Math.max(0, Math.min(1, (value - min) / (max - min))) * length);
    }

    public void drawProgressMeter(Graphics g, Rectangle r, int value, int range, Component c) {
        barRect = new Rectangle(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
        int length = horizontal() ? barRect.width : barRect.height;
        actualPos = position(kvsAnalogBar.getActValue(), length);
        limit1Pos = position(kvsAnalogBar.getLimit1Double(), length);
        limit2Pos = position(kvsAnalogBar.getLimit2Double(), length);
        Color old = g.getColor();
        drawBackground(g);
        if (kvsAnalogBar.isMultiColorPaint()) {
            drawMultiCBar(g);
        } else {
            drawFullBars(g);
        }
        drawBorder(g);
        g.setColor(old);
    }

    public int getProgressMeterSpan() {
        return 16;
    }

    /** Fills the part from the minimum end (the maximum end when inverted) to pos. */
    protected void fillBar(Graphics g, Color color, int pos) {
        g.setColor(color);
        boolean inverted = kvsAnalogBar.isInverted();
        if (horizontal()) {
            g.fillRect(inverted ? barRect.x + barRect.width - pos : barRect.x, barRect.y, pos, barRect.height);
        } else {
            g.fillRect(barRect.x, inverted ? barRect.y : barRect.y + barRect.height - pos, barRect.width, pos);
        }
    }

    public void drawBackground(Graphics g) {
        g.setColor(((Component) kvsAnalogBar).getBackground());
        g.fillRect(barRect.x, barRect.y, barRect.width, barRect.height);
    }

    protected void drawFullBars(Graphics g) {
        fillBar(g, ((Component) kvsAnalogBar).getForeground(), actualPos);
    }

    /** The bar in the colour of the range it reaches, with the lower ranges in their colours over it. */
    protected void drawMultiCBar(Graphics g) {
        if (actualPos > limit2Pos) {
            fillBar(g, kvsAnalogBar.getColorAboveLimit2(), actualPos);
            fillBar(g, kvsAnalogBar.getColorAboveLimit1(), limit2Pos);
            fillBar(g, kvsAnalogBar.getColorUnderLimit1(), limit1Pos);
        } else if (actualPos > limit1Pos) {
            fillBar(g, kvsAnalogBar.getColorAboveLimit1(), actualPos);
            fillBar(g, kvsAnalogBar.getColorUnderLimit1(), limit1Pos);
        } else {
            fillBar(g, kvsAnalogBar.getColorUnderLimit1(), actualPos);
        }
    }

    protected void drawBorder(Graphics g) {
        g.setColor(((Component) kvsAnalogBar).getForeground());
        g.drawRect(barRect.x - 1, barRect.y - 1, barRect.width + 1, barRect.height + 1);
    }
}
