// Stands in for the host framework's KvAbstractItem: base of an item that keeps its name, its bounds in the
// owner, the owner's place on screen and its focus-managed part.
package com.garravan.espresso.awt.item;

import espial.awt.item.Item;

import java.awt.AWTEvent;

public abstract class KvAbstractItem implements Item, KvItemInterface {

    protected String m_name;
    protected int m_x, m_y, m_width, m_height;
    protected int m_screenLocationX, m_screenLocationY;
    private KvFocusManagedItemInterface focusItem;

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public boolean canDrawSelected() {
        return false;
    }

    public void setBounds(int x, int y, int width, int height) {
        m_x = x;
        m_y = y;
        m_width = width;
        m_height = height;
    }

    public void setKvFocusManagedItemInterface(KvFocusManagedItemInterface item) {
        focusItem = item;
    }

    /** Keeps the place on screen of the owner that shows the item. */
    public void sendEvent(AWTEvent event, int x, int y, int width, int height) {
        m_screenLocationX = x;
        m_screenLocationY = y;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
