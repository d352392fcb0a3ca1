/*
 * Paints the whole area of the given component in the fixed panel background colour, from the
 * origin out to the component's current width and height.
 */
package com.garravan.kemro.kvs.keplast.rtk;

import com.garravan.keplast.general.IPlastColors;

import espial.awt.Watermark;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Renderer for a Plain Panel.
 *
 */
public class PlainPanelRenderer implements Watermark {

    public PlainPanelRenderer() {
    }

    public void paint(Component comp, Graphics g) {

        g.setColor(IPlastColors.COL_BG_PANEL);
        g.fillRect(0, 0, comp.getSize().width, comp.getSize().height);
    }
}
