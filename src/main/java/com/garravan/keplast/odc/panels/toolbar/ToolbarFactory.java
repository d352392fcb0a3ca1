/*
 * Builds a toolbar panel and registers each button with a shared action set under its id. Buttons
 * created by the add methods go onto the panel and get the shared click or toggle listener. The
 * register methods only record an action, so that toggle button can be shown elsewhere, such as in
 * a popup menu. create must come last: it pads, lays out and sets neighbour flags on whatever the
 * panel holds at that point, and leaves every component disabled.
 */
package com.garravan.keplast.odc.panels.toolbar;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvToggleButton;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsToggleButton;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.odc.IEditorConstants;
import com.garravan.keplast.odc.panels.sequence.ToolBarLayoutManager;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

public class ToolbarFactory {
    private ToolbarActionSet toolbarActionSet;
    private ActionListener buttonClickedListener;
    private ItemListener buttonToggledListener;
    private KvPanel toolbar;

    public ToolbarFactory(ToolbarActionSet toolbarActionSet, 
                         ActionListener buttonClickedListener, 
                         ItemListener buttonToggledListener) {
        this.toolbarActionSet = toolbarActionSet;
        this.buttonClickedListener = buttonClickedListener;
        this.buttonToggledListener = buttonToggledListener;
        toolbar = new KvPanel();
    }

    public KvsActionButton addActionButton(String id, String iconName) {
        KvsActionButton button = new KvsActionButton();
        button.setIconName(iconName);
        // On VPL3 only the height is forced to the menu button height; the current width is kept.
        if (PlastConstants.isVPL3()) {
            button.setPreferredSize(button.getWidth(), IEditorConstants.iSEQ_MENU_BUTTON_HEIGHT);
        }

        toolbar.add(button);

        button.addActionListener(buttonClickedListener);

        // The button itself becomes the action's model, so the set can map it back to this id.
        toolbarActionSet.add(id, new ToolbarActionButton(button));

        return button;
    }

    public KvsToggleButton addToggleButton(String id, String iconName) {
        KvsToggleButton button = new KvsToggleButton();
        button.setIconName(iconName);
        if (PlastConstants.isVPL3()) {
            button.setPreferredSize(button.getWidth(), IEditorConstants.iSEQ_MENU_BUTTON_HEIGHT);
        }

        toolbar.add(button);

        button.addItemListener(buttonToggledListener);

        toolbarActionSet.add(id, new ToolbarToggleAction(button));

        return button;
    }

    /**
     * Not added to the panel; the caller gets the button to place it, and its toggles still reach
     * the shared item listener.
     */
    public KvToggleButton registerToggleAction(String id) {
        KvsToggleButton button = new KvsToggleButton();
        button.addItemListener(buttonToggledListener);
        if (PlastConstants.isVPL3()) {
            button.setPreferredSize(button.getWidth(), IEditorConstants.iSEQ_MENU_BUTTON_HEIGHT);
        }

        toolbarActionSet.add(id, new ToolbarToggleAction(button));
        
        return button;
    }

    /**
     * Registers the id without adding anything to the panel, so lookups for it succeed.
     */
    public void registerAction(String id) {
        toolbarActionSet.add(id, new ToolbarPlaceholderAction());
    }

    /**
     * Disabled filler used only by create; it has no id and no listener.
     */
    private Component addPlaceholderButton() {
        KvsActionButton button = new KvsActionButton();
        if (PlastConstants.isVPL3()) {
            button.setPreferredSize(button.getWidth(), IEditorConstants.iSEQ_MENU_BUTTON_HEIGHT);
        }
        button.setEnabled(false);
        toolbar.add(button);

        return button;
    }

    public KvPanel create(int minNumberOfItems) {
        // pad the toolbar with disabled buttons if there are less than the 
        // minimum number of toolbar icons
        for (int i = toolbar.getComponentCount(); i < minNumberOfItems; i++) {
            // Example: two buttons and a minimum of five add three fillers; if the panel already
            // holds five or more, none are added.
            addPlaceholderButton();
        }

        // With VPL2 rendering or VPL3, the panel uses KvsGridLayout; other toolkits use the
        // sequence panel's layout manager.
        if (PlastConstants.isRenderingToolkitVPL2() || PlastConstants.isVPL3()) {
            toolbar.setLayout(new KvsGridLayout(1, 0));
        } else {
            toolbar.setLayout(new ToolBarLayoutManager());
        }

        {
            Component toolbarButton = null;
            int componentCount = toolbar.getComponentCount();
            for (int i = 0; i < componentCount; i++) {
                toolbarButton = toolbar.getComponent(i);

                // render flags depending on whether the button has a neighbour on either side
                long mask = 0;
                // Example with three buttons: index 0 gets 0x4000 only, index 1 gets both flags,
                // and index 2 gets 0x1000 only; a lone button gets neither.
                if (i < (componentCount - 1)) {
                    mask |= 0x4000L;
                }
                if (i > 0) {
                    mask |= 0x1000L;
                }
                
                // The mask is ORed into the existing flags; a component of neither class keeps its
                // flags but is still disabled below.
                if (toolbarButton instanceof KvButton) {
                    KvButton button = (KvButton) toolbarButton;
                    long flags = button.getRenderFlags();
                    button.setRenderFlags(flags | mask);
                } else if (toolbarButton instanceof KvToggleButton) {
                    KvToggleButton toggleButton = (KvToggleButton) toolbarButton;
                    long flags = toggleButton.getRenderFlags();
                    toggleButton.setRenderFlags(flags | mask);    
                }
                
                // Every component starts disabled, so callers must enable actions through the
                // action set once the toolbar is built.
                toolbarButton.setEnabled(false);
            } 
        }
        
        return toolbar;
    }
}
