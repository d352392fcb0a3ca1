// Stands in for the host toolkit's DefaultRenderingToolkit: the plain look of buttons, check boxes, radio
// buttons, table headers and progress meters; it is its own renderer of each kind.
package espial.awt.config;

import espial.image.ImageBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

public class DefaultRenderingToolkit implements RenderingToolkit, Renderer, ButtonRenderer, CheckboxRenderer,
        TableHeaderRenderer, ProgressRenderer {

    public CheckboxRenderer getCheckboxRenderer() {
        return this;
    }

    public TableHeaderRenderer getTableHeaderRenderer() {
        return this;
    }

    private static Color bg(Component c) {
        return c != null && c.getBackground() != null ? c.getBackground() : Color.lightGray;
    }

    public void drawButton(Graphics g, Rectangle r, long flags, Component owner) {
        boolean down = (flags & (PRESSED | SELECTED)) != 0;
        g.setColor((flags & SELECTED) != 0 ? bg(owner).darker() : bg(owner));
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor((flags & DISABLED) != 0 ? Color.gray : Color.darkGray);
        g.draw3DRect(r.x, r.y, r.width - 1, r.height - 1, !down);
    }

    public Insets getButtonInsets(long flags, Component owner) {
        return new Insets(2, 4, 2, 4);
    }

    public boolean indentWhenPressed() {
        return true;
    }

    public Image getDisabledImage(ImageBundle images) {
        return images == null ? null : images.getDisabledImage();
    }

    public Image getHiLightedImage(ImageBundle images) {
        return images == null ? null : images.getHiLightedImage();
    }

    public Image getSelectedImage(ImageBundle images) {
        return images == null ? null : images.getSelectedImage();
    }

    /** A square box of the rectangle's height with a tick when checked. */
    public void drawCheckbox(Graphics g, Rectangle r, long flags, Component owner) {
        drawToggle(g, r, flags, owner, false);
    }

    /** A circle of the rectangle's height with a dot when selected. */
    public void drawRadioButton(Graphics g, Rectangle r, long flags, Component owner) {
        drawToggle(g, r, flags, owner, true);
    }

    private static void drawToggle(Graphics g, Rectangle r, long flags, Component owner, boolean round) {
        int s = r.height - 1;
        Color old = g.getColor();
        g.setColor(owner == null || owner.isEnabled() ? Color.white : Color.lightGray);
        if (round) {
            g.fillOval(r.x, r.y, s, s);
        } else {
            g.fillRect(r.x, r.y, s, s);
        }
        g.setColor(Color.darkGray);
        if (round) {
            g.drawOval(r.x, r.y, s, s);
        } else {
            g.drawRect(r.x, r.y, s, s);
        }
        if ((flags & SELECTED) != 0) {
            if (round) {
                g.fillOval(r.x + 3, r.y + 3, s - 6, s - 6);
            } else {
                g.drawLine(r.x + 3, r.y + s / 2, r.x + s / 2, r.y + s - 3);
                g.drawLine(r.x + s / 2, r.y + s - 3, r.x + s - 3, r.y + 3);
            }
        }
        g.setColor(old);
    }

    public Insets getTHButtonInsets(long flags, Component owner) {
        return new Insets(2, 4, 2, 4);
    }

    /** Fills the part of r that value takes of range, from the left, or from the bottom when r is upright. */
    public void drawProgressMeter(Graphics g, Rectangle r, int value, int range, Component c) {
        g.setColor(bg(c));
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(c != null && c.getForeground() != null ? c.getForeground() : Color.blue);
        int v = Math.max(0, Math.min(value, range));
        if (range > 0) {
            if (r.width >= r.height) {
                g.fillRect(r.x, r.y, r.width * v / range, r.height);
            } else {
                int h = r.height * v / range;
                g.fillRect(r.x, r.y + r.height - h, r.width, h);
            }
        }
        g.setColor(Color.darkGray);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }

    public int getProgressMeterSpan() {
        return 16;
    }
}
