// Stands in for the host framework's KvScrollButton: a button with an arrow; its type is the direction
// (0 up, 1 down, 2 right, 3 left).
package com.garravan.kemro.kv.widgets.scroll;

import com.garravan.kemro.kv.widgets.KvButton;

import java.awt.Dimension;
import java.awt.Graphics;

public class KvScrollButton extends KvButton {

    private final int type;

    public KvScrollButton(int type) {
        super();
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return isPreferredSizeSet() ? d : new Dimension(Math.max(d.width, 16), Math.max(d.height, 16));
    }

    public void paint(Graphics g) {
        super.paint(g);
        int w = getWidth(), h = getHeight(), cx = w / 2, cy = h / 2, s = Math.max(2, Math.min(w, h) / 4);
        g.setColor(isEnabled() ? getForeground() : java.awt.Color.gray);
        switch (type) {
            case 0:
                g.fillPolygon(new int[] {cx - s, cx + s, cx}, new int[] {cy + s / 2, cy + s / 2, cy - s / 2}, 3);
                break;
            case 1:
                g.fillPolygon(new int[] {cx - s, cx + s, cx}, new int[] {cy - s / 2, cy - s / 2, cy + s / 2}, 3);
                break;
            case 2:
                g.fillPolygon(new int[] {cx - s / 2, cx - s / 2, cx + s / 2}, new int[] {cy - s, cy + s, cy}, 3);
                break;
            default:
                g.fillPolygon(new int[] {cx + s / 2, cx + s / 2, cx - s / 2}, new int[] {cy - s, cy + s, cy}, 3);
        }
    }
}
