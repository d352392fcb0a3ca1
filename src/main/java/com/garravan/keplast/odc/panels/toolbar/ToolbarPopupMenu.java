/*
 * Builds a popup menu that mirrors toolbar actions by id, with labels taken from the message
 * provider. Ordinary actions get a fresh button whose clicks report the id to the handler. Toggle
 * actions reuse the registered toggle button itself, so the menu and the action set share one
 * state. Every id passed to addMenuItem must already be in the action set, or the lookup throws.
 */
package com.garravan.keplast.odc.panels.toolbar;

import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kv.widgets.KvToggleButton;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.ImageCache;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ToolbarPopupMenu {

    private IMessageProvider messageProvider;
    private IToolbarActionSet toolbarActionSet;
    private IToolbarPopupMenuItemClickedHandler handler;
    private KvPopupMenu menu;

    public ToolbarPopupMenu(IMessageProvider messageProvider, IToolbarActionSet toolbarActionSet, IToolbarPopupMenuItemClickedHandler handler) {
        this.messageProvider = messageProvider;
        this.toolbarActionSet = toolbarActionSet;
        this.handler = handler;
        this.menu = new KvPopupMenu(true, true);
    }

	public void show(Component parent) {
		menu.show(parent);
	}

    public void addMenuItem(String id, String imageName, String key) {
        String name = messageProvider.getString(key);
        
        // The registered action's class, not the caller, decides which kind of item is built.
        if (toolbarActionSet.getToolbarAction(id) instanceof ToolbarToggleAction) {
            rawAddMenuItemToggle(menu, id, imageName, name);
        } else {
            rawAddMenuItem(menu, id, imageName, name);
        }
    }

    private void rawAddMenuItem(KvPopupMenu menu, String id, String imageName, String name) {
        KvsActionButton button = new KvsActionButton(name);
        // Enabled state is copied once at creation; later changes through the set do not reach
        // this menu button.
        button.setEnabled(toolbarActionSet.isEnabled(id));
        button.addActionListener(new ActionDelegate(id));
        button.setCentered(false);
        if (imageName != null) {
            button.setImagePosition(7);
            button.setIconName(imageName);
        }
        menu.addMenuItem(button);
    }

    private void rawAddMenuItemToggle(KvPopupMenu menu, String id, String imageName, String name) {
        // The shared toggle button is relabelled and given an image directly, so these changes
        // also show wherever else it is placed.
        KvToggleButton button = (KvToggleButton)((ToolbarToggleAction)toolbarActionSet.getToolbarAction(id)).getModel();
        button.setText(name);
        button.setCentered(false);
        if (imageName != null) {
            button.setImagePosition(7);
            button.setImage(ImageCache.getInstance().getImage(imageName));
        }
        menu.addMenuItem(button);
    }

	private class ActionDelegate implements ActionListener {
		private String id;

		public ActionDelegate(String id) {
			this.id = id;
		}

		/**
		 * Passes on only the id; the event itself is dropped.
		 */
		public void actionPerformed(ActionEvent e) {
			handler.handleMenuItemClicked(id);
		}
	}
}
