/*
 * Adapts a plain action button to the toolbar action contract by exposing its icon name; enabled
 * state comes from the base class, and it never reports pressed.
 */
package com.garravan.keplast.odc.panels.toolbar;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kvs.widgets.KvsActionButton;

public class ToolbarActionButton extends ToolbarComponentAction {

    public ToolbarActionButton(KvsActionButton button) {
        super(button);
    }

    private KvsActionButton getButton() {
        return (KvsActionButton) getComponent();
    }

    public void setIconName(String iconName) {
        ((KvButton) getButton()).setIconName(iconName);
    }

    public String getIconName() {
        return ((KvButton) getButton()).getIconName();
    }
}
