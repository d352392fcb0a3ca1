// Stands in for the host framework's KvMaskChangeButton: a button bound to a mask (by name); a click runs the
// mask's action, which shows the mask. Without a text or icon of its own it shows the mask's short title (as the
// mask sets it now, e.g. after a language change) and icon; a title wider than the button shows on two lines,
// in a font that fits the button's width and height.
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class KvMaskChangeButton extends KvButton {

    private String mask;
    private KvMask maskInstance;
    /** True while the button shows its mask's short title (it has no text of its own). */
    private boolean maskTitle;

    public KvMaskChangeButton() {
        super();
    }

    /** Binds the button to the mask of that name (the frame creates it when it is first needed). */
    public void setMask(String maskName) {
        mask = maskName;
        maskInstance = null;
        adopt(getMaskInstance());
    }

    public String getMask() {
        return mask;
    }

    public KvMask getMaskInstance() {
        if (maskInstance == null && mask != null) {
            maskInstance = KvFrame.getInstance().getMaskInstance(mask);
        }
        return maskInstance;
    }

    /** Binds the button to that mask instance. */
    public void setMaskInstance(KvMask m) {
        maskInstance = m;
        if (m != null) {
            mask = m.getID();
        }
        adopt(m);
    }

    private void adopt(KvMask m) {
        if (m != null) {
            if (getText() == null) {
                super.setText(m.getShortTitle());
                maskTitle = true;
            }
            if (getIconName() == null && m.getIconName() != null) {
                setIconName(m.getIconName());
            } else if (getImage() == null && m.getIcon() != null) {
                setImage(m.getIcon());
            }
        }
    }

    public void setText(String text) {
        maskTitle = false;
        super.setText(text);
    }

    public String getText() {
        return maskTitle && maskInstance != null ? maskInstance.getShortTitle() : super.getText();
    }

    public void paint(Graphics g) {
        if (maskTitle) {
            super.setText(getText());
        }
        super.paint(g);
    }

    /**
     * The title on two lines when it is wider than the button, else null: split at the space (inside the word,
     * with a hyphen, when it has none) where the wider line is narrowest.
     */
    private String[] lines() {
        String t = getText();
        if (t == null || getWidth() <= 0 || item.getPreferredSize(this, false).width <= getContentBounds().width) {
            return null;
        }
        FontMetrics fm = getMetrics();
        boolean word = t.indexOf(' ') < 0;
        String[] best = null;
        for (int i = 1; i < t.length(); i++) {
            if (word || t.charAt(i) == ' ') {
                String[] l = {t.substring(0, i).trim() + (word ? "-" : ""), t.substring(i).trim()};
                if (best == null || width(l, fm) < width(best, fm)) {
                    best = l;
                }
            }
        }
        return best;
    }

    private static int width(String[] lines, FontMetrics fm) {
        return Math.max(fm.stringWidth(lines[0]), fm.stringWidth(lines[1]));
    }

    /** Two lines beside the image, in a smaller font while the wider line or both lines' height need it. */
    protected void drawContent(Graphics g, Rectangle r) {
        String[] l = lines();
        if (l == null) {
            super.drawContent(g, r);
            return;
        }
        Image image = item.getImage();
        if (image != null) {
            int w = Math.max(0, image.getWidth(null)) + 4;
            g.drawImage(image, r.x, r.y + (r.height - image.getHeight(null)) / 2, this);
            r = new Rectangle(r.x + w, r.y, r.width - w, r.height);
        }
        Font f = getFont();
        while (f.getSize() > 6 && (width(l, getFontMetrics(f)) > r.width || 2 * getFontMetrics(f).getHeight() > r.height)) {
            f = f.deriveFont(f.getSize2D() - 1);
        }
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        if (!isEnabled()) {
            g.setColor(Color.gray);
        }
        int y = r.y + r.height / 2 - fm.getHeight() + fm.getAscent();
        for (String s : l) {
            g.drawString(s, r.x + (r.width - fm.stringWidth(s)) / 2, y);
            y += fm.getHeight();
        }
    }

    protected void fireActionEvent() {
        super.fireActionEvent();
        KvMask m = getMaskInstance();
        if (m != null) {
            m.getMaskAction().actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, mask));
        }
    }
}
