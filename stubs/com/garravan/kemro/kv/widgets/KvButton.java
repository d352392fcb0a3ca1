// Stands in for the host framework's KvButton: a lightweight push button with text and icon, drawn by its
// button renderer; a click on the enabled button (or doClick) tells its action listeners.
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvToolkit;

import espial.awt.config.ButtonRenderer;
import espial.awt.config.Renderer;
import espial.awt.guidef.ButtonDef;
import espial.image.ImageBundle;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class KvButton extends KvLabel implements ButtonDef {

    private boolean pressed;
    private ButtonRenderer renderer;

    public KvButton() {
        this(null);
    }

    public KvButton(String text) {
        super(text);
        setCentered(true);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /** Presses the button as a click does. */
    public void doClick() {
        if (isEnabled()) {
            fireActionEvent();
        }
    }

    protected void fireActionEvent() {
        fireActionEvent(getActionCommand());
    }

    protected void processMouseEvent(MouseEvent e) {
        if (isEnabled()) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                pressed = true;
                repaint();
            } else if (e.getID() == MouseEvent.MOUSE_RELEASED && pressed) {
                pressed = false;
                repaint();
                if (contains(e.getX(), e.getY())) {
                    fireActionEvent();
                }
            } else if (e.getID() == MouseEvent.MOUSE_EXITED && pressed) {
                pressed = false;
                repaint();
            }
        }
        super.processMouseEvent(e);
    }

    /** The renderer state: pressed, selected (for toggles) and disabled. */
    protected long getDrawFlags() {
        return (pressed ? Renderer.PRESSED : 0L) | (isEnabled() ? 0L : Renderer.DISABLED);
    }

    /** Sets the painter of the button (null: the rendering toolkit's). */
    public void setButtonRenderer(ButtonRenderer r) {
        renderer = r;
        invalidate();
        repaint();
    }

    public ButtonRenderer getButtonRenderer() {
        return renderer != null ? renderer : KvToolkit.getRenderingToolkit();
    }

    public Insets getInsets() {
        Insets in = super.getInsets();
        Insets b = getButtonRenderer().getButtonInsets(getDrawFlags(), this);
        return new Insets(in.top + b.top, in.left + b.left, in.bottom + b.bottom, in.right + b.right);
    }

    /** The renderer draws the face; the text and image are drawn on it (moved by one while pressed). */
    public void paint(Graphics g) {
        ButtonRenderer r = getButtonRenderer();
        long flags = getDrawFlags();
        r.drawButton(g, new Rectangle(0, 0, getWidth(), getHeight()), flags, this);
        ImageBundle b = getImageBundle();
        item.setImage(b == null ? null : isEnabled() ? b.getImage() : r.getDisabledImage(b));
        item.setEnabled(isEnabled());
        Rectangle cb = getContentBounds();
        if ((flags & Renderer.PRESSED) != 0 && r.indentWhenPressed()) {
            cb.translate(1, 1);
        }
        g.setColor(getForeground());
        drawContent(g, cb);
    }

    /** Draws the text and image into the content bounds. */
    protected void drawContent(Graphics g, Rectangle r) {
        item.drawItem(g, this, r, false);
    }
}
