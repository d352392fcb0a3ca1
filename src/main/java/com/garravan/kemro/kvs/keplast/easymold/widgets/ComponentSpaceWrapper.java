/*
 * Wraps a component in a panel with an empty border that starts with 5 pixels of left space. The
 * setters change that border's insets after construction.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Component;
import java.awt.Insets;

public class ComponentSpaceWrapper extends KvPanel {

    private KvEmptyBorder border = new KvEmptyBorder(0, 5, 0, 0);

    public ComponentSpaceWrapper() {
        jbInit();
    }

    public ComponentSpaceWrapper(Component comp) {
        jbInit();
        add(comp);
    }

    private void jbInit() {
        this.setBorder(border);
    }

    /**
     * Only the left inner inset changes; top, bottom and right keep their values. For example,
     * setLeftSpace(12) sets the inner left space to 12.
     */
    public void setLeftSpace(int iSpace) {
        Insets ins = border.getInnerInsets();
        ins.left = iSpace;
        border.setInnerInsets(ins);
    }

    public void setInnerInsets(int top, int left, int bottom, int right) {
        border.setInnerInsets(top,left,bottom,right);
    }

    public void setOuterInsets(int top, int left, int bottom, int right) {
        border.setOuterInsets(top,left,bottom,right);
    }

}
