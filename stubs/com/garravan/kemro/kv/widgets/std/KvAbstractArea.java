// Stands in for the host framework's KvAbstractArea: the base of the text areas, a field showing its text in
// lines (wrapped at its width when asked); Enter ends a line.
package com.garravan.kemro.kv.widgets.std;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

public abstract class KvAbstractArea extends KvAbstractField {

    private boolean wrap;
    private int lines;

    protected KvAbstractArea(boolean wrap, boolean editable) {
        this.wrap = wrap;
        setEditable(editable);
        setColumns(20);
    }

    public void setPreferredLines(int lines) {
        this.lines = lines;
        invalidate();
    }

    protected Object acceptInput(String text) {
        setText(text);
        return text;
    }

    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_TYPED && e.getKeyChar() == '\n' && isEnabled() && isEditable()) {
            setEditText(getEditText() + "\n");
            return;
        }
        super.processKeyEvent(e);
    }

    /** The lines shown at the given width. */
    private List<String> layoutLines(FontMetrics fm, int width) {
        List<String> out = new ArrayList<String>();
        for (String para : getEditText().split("\n", -1)) {
            if (!wrap || width <= 0) {
                out.add(para);
                continue;
            }
            String line = "";
            for (String word : para.split(" ", -1)) {
                String t = line.length() == 0 ? word : line + " " + word;
                if (fm.stringWidth(t) > width && line.length() > 0) {
                    out.add(line);
                    line = word;
                } else {
                    line = t;
                }
            }
            out.add(line);
        }
        return out;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (isPreferredSizeSet()) {
            return d;
        }
        FontMetrics fm = getMetrics();
        Insets in = getInsets();
        int n = Math.max(lines, layoutLines(fm, d.width - in.left - in.right - 4).size());
        return new Dimension(d.width, n * fm.getHeight() + in.top + in.bottom + 4);
    }

    public void paint(Graphics g) {
        paintField(g);
        Insets in = getInsets();
        FontMetrics fm = g.getFontMetrics();
        g.setColor(getForeground());
        int y = in.top + 2 + fm.getAscent();
        for (String s : layoutLines(fm, getWidth() - in.left - in.right - 4)) {
            g.drawString(s, in.left + 2, y);
            y += fm.getHeight();
        }
    }
}
