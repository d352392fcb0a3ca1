// Stands in for the host toolkit's EComponent: the lightweight base of its widgets, with a preferred size that
// can be set, action and item listeners, a help id and description, a background painted when one is set, and a
// default font while neither it nor its parent has one.
package espial.awt;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class EComponent extends Component {

    public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
    private int prefWidth = -1, prefHeight = -1;
    private ActionListener actionListener;
    private ItemListener itemListener;
    private String actionCommand;
    private String helpID, description;

    public Insets getInsets() {
        return new Insets(0, 0, 0, 0);
    }

    public void setHelpID(String id) {
        helpID = id;
    }

    public String getHelpID() {
        return helpID;
    }

    /** What the widget holds, in words (the title of its input keyboard). */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public void setActionCommand(String command) {
        actionCommand = command;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    /** Tells the action listeners of an action with the command. */
    protected void fireActionEvent(String command) {
        ActionListener l = actionListener;
        if (l != null) {
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
        }
    }

    public synchronized void addItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    /** Tells the item listeners of the change. */
    protected void fireItemStateChanged(ItemEvent e) {
        ItemListener l = itemListener;
        if (l != null) {
            l.itemStateChanged(e);
        }
    }

    /** Sets the preferred size; a negative width or height keeps the one computed from the content. */
    public void setPreferredSize(int width, int height) {
        prefWidth = width;
        prefHeight = height;
        setPreferredSize((Dimension) null);
        invalidate();
    }

    /**
     * The preferred size set on the component, else the given content size plus the insets, with the width
     * and height replaced that setPreferredSize(int, int) gave (not negative).
     */
    protected Dimension preferredFor(int contentWidth, int contentHeight) {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        Insets in = getInsets();
        return new Dimension(prefWidth >= 0 ? prefWidth : contentWidth + in.left + in.right,
                prefHeight >= 0 ? prefHeight : contentHeight + in.top + in.bottom);
    }

    /** The component's font (its own or its parent's), else the default font. */
    public Font getFont() {
        Font f = super.getFont();
        return f != null ? f : DEFAULT_FONT;
    }

    /** Metrics of the component's font, or of the default font while it has none. */
    public static FontMetrics metricsOf(Component c) {
        return c.getFontMetrics(c.getFont() != null ? c.getFont() : DEFAULT_FONT);
    }

    public FontMetrics getMetrics() {
        return metricsOf(this);
    }

    /** Without a screen (java.awt.headless) the root panel stands at the screen's origin. */
    public Point getLocationOnScreen() {
        return GraphicsEnvironment.isHeadless() ? locationInRoot(this) : super.getLocationOnScreen();
    }

    static Point locationInRoot(Component c) {
        Point p = new Point();
        for (Component x = c; x != null; x = x.getParent()) {
            p.translate(x.getX(), x.getY());
        }
        return p;
    }

    public Dimension getMinimumSize() {
        return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
    }

    public void paint(Graphics g) {
        paintBackground(g);
    }

    /** Fills the component in its background colour when one is set. */
    protected void paintBackground(Graphics g) {
        if (isBackgroundSet()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(getForeground());
        }
    }
}
