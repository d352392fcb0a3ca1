// Stands in for the host framework's KvTextField: a lightweight one-line text field whose width is given in
// columns (or as a preferred size); its background and frame come from its background renderer (the rendering
// toolkit's text field look unless another is set), its text sits by its justification, and its text
// listeners hear each change of its text.
package com.garravan.kemro.kv.widgets;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRenderer;
import com.garravan.kemro.kv.util.KvToolkit;

import espial.awt.ETextComponent;
import espial.awt.guidef.LabelDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

public class KvTextField extends ETextComponent {

    private int minColumns;
    private int justification = LabelDef.LEFT | LabelDef.VCENTER;
    private Color borderColor;
    private KvTextFieldBackgroundRenderer backgroundRenderer;

    public KvTextField() {
        super();
    }

    public KvTextField(String text) {
        super();
        setText(text);
    }

    public void setPreferredColumns(int columns) {
        setColumns(columns);
    }

    public int getPreferredColumns() {
        return getColumns();
    }

    /** The field is at least this many columns wide. */
    public void setMinColumns(int columns) {
        minColumns = columns;
        invalidate();
    }

    protected Dimension preferredFor(int contentWidth, int contentHeight) {
        return super.preferredFor(Math.max(contentWidth, minColumns * getMetrics().charWidth('0') + 4), contentHeight);
    }

    /** Where the text sits (LabelDef bits: LEFT, RIGHT, HCENTER). */
    public void setJustification(int justification) {
        this.justification = justification;
        repaint();
    }

    public int getJustification() {
        return justification;
    }

    public void setBorderColor(Color c) {
        borderColor = c;
        repaint();
    }

    /** Sets the painter of background and frame (null: the rendering toolkit's text field look). */
    public void setTextFieldBackgroundRenderer(KvTextFieldBackgroundRenderer r) {
        backgroundRenderer = r;
        repaint();
    }

    public KvTextFieldBackgroundRenderer getTextFieldBackgroundRenderer() {
        return backgroundRenderer != null ? backgroundRenderer : KvToolkit.getRenderingToolkit().getTextFieldBackgoundRenderer();
    }

    /** Paints background and frame by the renderer. */
    protected void paintField(Graphics g) {
        KvTextFieldBackgroundRenderer r = getTextFieldBackgroundRenderer();
        r.drawFieldBackground(this, g, isEnabled() ? getBackground() : Color.lightGray);
        r.drawFieldBorder(this, g, borderColor != null ? borderColor : getForeground());
    }

    public void paint(Graphics g) {
        paintField(g);
        Insets in = getInsets();
        FontMetrics fm = g.getFontMetrics();
        String t = getEditText();
        int w = getWidth() - in.left - in.right, h = getHeight() - in.top - in.bottom, tw = fm.stringWidth(t);
        int x = (justification & LabelDef.HCENTER) != 0 ? in.left + (w - tw) / 2
                : (justification & LabelDef.RIGHT) != 0 ? in.left + w - tw - 4 : in.left + 2;
        g.setColor(isEnabled() ? getForeground() : Color.gray);
        g.drawString(t, x, in.top + (h - fm.getHeight()) / 2 + fm.getAscent());
    }
}
