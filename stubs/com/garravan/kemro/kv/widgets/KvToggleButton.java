// Stands in for the host framework's KvToggleButton: a button that stays pressed or released; a click on the
// enabled button toggles its state, and its item listeners hear each change and its action listeners each click.
package com.garravan.kemro.kv.widgets;

import espial.awt.config.Renderer;
import espial.awt.guidef.BooleanDef;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;

public class KvToggleButton extends KvButton implements BooleanDef, ItemSelectable {

    private boolean state;

    public KvToggleButton() {
        this(null);
    }

    public KvToggleButton(String text) {
        super(text);
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        repaint();
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    public Object[] getSelectedObjects() {
        return state ? new Object[] {this} : null;
    }

    /** A click toggles the state, then tells the action listeners. */
    protected void fireActionEvent() {
        setState(!state);
        super.fireActionEvent();
    }

    protected long getDrawFlags() {
        return super.getDrawFlags() | (state ? Renderer.SELECTED : 0L);
    }
}
