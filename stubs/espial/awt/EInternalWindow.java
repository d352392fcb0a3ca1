// Stands in for the host toolkit's EInternalWindow: a window (dialog) drawn inside the root panel, with a
// title bar and a frame; showing it opens it on top of the root panel, close takes it away. A press on it
// stays in it: it takes the mouse events that none of its parts takes, so they don't reach what lies behind.
package espial.awt;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

public class EInternalWindow extends EContainer {

    private String title;
    private boolean modal;

    public EInternalWindow() {
        this(null);
    }

    public EInternalWindow(String title) {
        this.title = title;
        setLayout(new BorderLayout());
        setVisible(false);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
        repaint();
    }

    public String getTitle() {
        return title;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public boolean isModal() {
        return modal;
    }

    /** Opens the window on the root panel when it is not yet on one (setVisible(true) comes here too). */
    @SuppressWarnings("deprecation")
    public void show() {
        KvRootPanel root = KvRootPanel.getRootPanel();
        if (getParent() == null && root != null) {
            root.openWindow(this);
        }
        super.show();
    }

    /** Hides the window and takes it off the root panel. */
    public void close() {
        setVisible(false);
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    private int titleHeight() {
        return title == null ? 0 : getMetrics().getHeight() + 4;
    }

    public Insets getInsets() {
        Insets in = super.getInsets();
        return new Insets(in.top + 1 + titleHeight(), in.left + 1, in.bottom + 1, in.right + 1);
    }

    public void paint(Graphics g) {
        g.setColor(getBackground() != null ? getBackground() : Color.lightGray);
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
        g.setColor(Color.darkGray);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        int th = titleHeight();
        if (th > 0) {
            g.fillRect(1, 1, getWidth() - 2, th);
            g.setColor(Color.white);
            FontMetrics fm = g.getFontMetrics();
            g.drawString(title, 5, 1 + (th - fm.getHeight()) / 2 + fm.getAscent());
        }
    }
}
