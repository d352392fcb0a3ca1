// Stands in for the host toolkit's ECheckbox: a check box (a radio button when in a boolean group) with a
// label; a click toggles it (selects it in a group), and its item listeners hear each change of state.
package espial.awt;

import espial.awt.config.DefaultRenderingToolkit;
import espial.awt.config.Renderer;
import espial.awt.guidef.BooleanDef;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

public class ECheckbox extends ELabel implements BooleanDef, ItemSelectable {

    private static final DefaultRenderingToolkit RENDERER = new DefaultRenderingToolkit();
    private static final int BOX = 14, GAP = 4;
    private boolean state;
    private EBooleanGroup group;

    public ECheckbox() {
        this(null);
    }

    public ECheckbox(String text) {
        super(text);
        setJustification(LEFT | VCENTER);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public boolean getState() {
        return state;
    }

    /** Sets the state; a change is told to the item listeners and, when it is set, to the group. */
    public void setState(boolean state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        repaint();
        if (state && group != null) {
            group.setSelectedBooleanButton(this);
        }
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
                state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    public Object[] getSelectedObjects() {
        return state ? new Object[] {getText()} : null;
    }

    public void setBooleanGroup(EBooleanGroup group) {
        if (this.group != null) {
            this.group.remove(this);
        }
        this.group = group;
        if (group != null) {
            group.add(this);
        }
        repaint();
    }

    public EBooleanGroup getBooleanGroup() {
        return group;
    }

    /** A click on an enabled box toggles it, or selects it in a group, then fires the action. */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_CLICKED && isEnabled()) {
            setState(group != null || !state);
            fireActionEvent(getActionCommand());
        }
        super.processMouseEvent(e);
    }

    public Dimension getPreferredSize() {
        Dimension d = item.getPreferredSize(this, false);
        return preferredFor(BOX + GAP + d.width, Math.max(BOX, d.height));
    }

    protected Rectangle getContentBounds() {
        Rectangle r = super.getContentBounds();
        return new Rectangle(r.x + BOX + GAP, r.y, Math.max(0, r.width - BOX - GAP), r.height);
    }

    /** Whether the box is drawn as a radio button: while it is in a boolean group. */
    protected boolean drawsRadio() {
        return group != null;
    }

    public void paint(Graphics g) {
        super.paint(g);
        Rectangle r = super.getContentBounds();
        Rectangle box = new Rectangle(r.x, r.y + (r.height - BOX) / 2, BOX, BOX);
        long flags = (state ? Renderer.SELECTED : 0L) | (isEnabled() ? 0L : Renderer.DISABLED);
        if (drawsRadio()) {
            RENDERER.drawRadioButton(g, box, flags, this);
        } else {
            RENDERER.drawCheckbox(g, box, flags, this);
        }
    }
}
