// Stands in for the host framework's KvMaskChangeButton: a button bound to a mask (by name); a click runs the
// mask's action, which shows the mask. Without a text or icon of its own it shows the mask's short title (as the
// mask sets it now, e.g. after a language change) and icon.
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;

import java.awt.Graphics;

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

    protected void fireActionEvent() {
        super.fireActionEvent();
        KvMask m = getMaskInstance();
        if (m != null) {
            m.getMaskAction().actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, mask));
        }
    }
}
