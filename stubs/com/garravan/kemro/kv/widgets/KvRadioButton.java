// Stands in for the host framework's KvRadioButton: a dialog check box drawn as a radio button while it is in
// a boolean group (or as a check box when asked to).
package com.garravan.kemro.kv.widgets;

public class KvRadioButton extends KvDialogCheckBox {

    private boolean renderAsCheckbox;

    public KvRadioButton() {
        super();
    }

    public void setRenderAsCheckbox(boolean b) {
        renderAsCheckbox = b;
        repaint();
    }

    protected boolean drawsRadio() {
        return super.drawsRadio() && !renderAsCheckbox;
    }
}
