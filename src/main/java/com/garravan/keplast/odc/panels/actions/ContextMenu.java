/*
 * Builds and shows popup menus from arrays of actions in two styles. The coordinate variant lays
 * out one action per row in a KvPopup, wires each button through an ActionDelegate that closes the
 * popup, and sets enable states through one shared PopUpMenuItems before showing. The owner
 * variant fills a KvPopupMenu, reads each action's enabled state once while building its item, and
 * runs the action directly on click.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopup;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.keplast.odc.IColors;

import espial.awt.guidef.ButtonDef;
import espial.awt.guidef.LabelDef;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ContextMenu
{
    public static void show(int x, int y, IAction[] actions)
    {
        KvPopup menu = new KvPopup();
        ((KvPanel)menu).setBackground(IColors.DEFAULT_BACKGROUND_COLOR);
        ((Container)menu).setLayout(new GridLayout(actions.length, 1));
        // One PopUpMenuItems is shared by all buttons of this menu, so any delegate can refresh
        // every item at once.
        PopUpMenuItems menuItems = new PopUpMenuItems();
        for (int i = 0; i < actions.length; i++)
        {
            addMenuItem(menu, menuItems, actions[i], true);
        }
        // Enable states are applied only after every button has been registered.
        menuItems.update();
        menu.pack();
        menu.showPopup(x, y);
    }

    public static void show(Component owner, IAction[] actions)
    {
        KvPopupMenu menu = new KvPopupMenu(true, true);
        for (int i = 0; i < actions.length; i++)
        {
            addMenuItem(menu, actions[i]);
        }
        menu.show(owner);
    }

    private static void addMenuItem(KvPopup menu, PopUpMenuItems menuItems, IAction action, boolean closePopup)
    {
        KvsActionButton button = new KvsActionButton(action.getName());
        menuItems.add(action, button);
        // Icon name, justification and image position are set only when the action names an icon;
        // otherwise the button shows just its name.
        if (action.getIconName() != null)
        {
            ((KvButton)button).setIconName(action.getIconName());
            ((LabelDef)button).setJustification(32);
            ((KvButton)button).setImagePosition(7);
        }
        ((ButtonDef)button).addActionListener(new ActionDelegate(menuItems, action, closePopup));
        ((Container)menu).add(button);
    }

    private static void addMenuItem(KvPopupMenu menu, final IAction action)
    {
        KvsActionButton button = new KvsActionButton(action.getName());
        // The enabled state is read once here, and nothing in this variant updates it while the
        // menu is open.
        button.setEnabled(action.isEnabled());
        ((ButtonDef)button).addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                action.run();
            }
        });
        ((LabelDef)button).setCentered(false);
        if (action.getIconName() != null)
        {
            ((KvButton)button).setImagePosition(7);
            ((KvButton)button).setIconName(action.getIconName());
        }
        menu.addMenuItem(button);
    }
}
