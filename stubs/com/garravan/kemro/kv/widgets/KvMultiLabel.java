// Stands in for the host framework's KvMultiLabel: a label showing its text in several lines (split at line
// breaks).
package com.garravan.kemro.kv.widgets;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

public class KvMultiLabel extends KvLabel {

    public KvMultiLabel() {
        super();
    }

    public KvMultiLabel(String text) {
        super(text);
    }

    private String[] lines() {
        return getText() == null ? new String[0] : getText().split("\r?\n");
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getMetrics();
        int w = 0;
        String[] l = lines();
        for (String s : l) {
            w = Math.max(w, fm.stringWidth(s));
        }
        return preferredFor(w + 4, l.length * fm.getHeight() + 4);
    }

    public void paint(Graphics g) {
        paintBackground(g);
        Insets in = getInsets();
        FontMetrics fm = g.getFontMetrics();
        g.setColor(getForeground());
        int y = in.top + 2 + fm.getAscent();
        for (String s : lines()) {
            g.drawString(s, in.left + 2, y);
            y += fm.getHeight();
        }
    }
}
