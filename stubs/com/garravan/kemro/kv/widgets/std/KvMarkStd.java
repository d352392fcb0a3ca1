// Stands in for the host framework's KvMarkStd: a mark (a filled square of its colour and size) that shows
// the state of the check box.
package com.garravan.kemro.kv.widgets.std;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class KvMarkStd extends KvAbstractCheckBox {

    private int markSize = 14;
    private Color markColor = Color.green;

    public void setMarkSize(int size) {
        markSize = size;
        invalidate();
        repaint();
    }

    public int getMarkSize() {
        return markSize;
    }

    public void setMarkColor(Color c) {
        markColor = c;
        repaint();
    }

    public Color getMarkColor() {
        return markColor;
    }

    public Dimension getPreferredSize() {
        return preferredFor(markSize + 2, markSize + 2);
    }

    public void paint(Graphics g) {
        paintBackground(g);
        Insets in = getInsets();
        int x = in.left + (getWidth() - in.left - in.right - markSize) / 2;
        int y = in.top + (getHeight() - in.top - in.bottom - markSize) / 2;
        if (getState()) {
            g.setColor(markColor);
            g.fillRect(x, y, markSize, markSize);
        }
        g.setColor(isEnabled() ? getForeground() : Color.gray);
        g.drawRect(x, y, markSize - 1, markSize - 1);
    }
}
