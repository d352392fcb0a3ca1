/*
 * Bridges a button click to an IAction: on each event it either closes the popup that directly
 * holds the clicked component before running the action, or runs the action and then asks the
 * shared PopUpMenuItems to refresh. The closePopup flag fixed at construction picks which of the
 * two paths every click takes.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.kemro.kv.widgets.KvPopup;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionDelegate implements ActionListener
{
    private IAction action;
    private PopUpMenuItems menuItems;
    private boolean closePopup;

    public ActionDelegate(PopUpMenuItems menuItems, IAction action, boolean closePopup)
    {
        this.menuItems = menuItems;
        this.action = action;
        this.closePopup = closePopup;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (closePopup)
        {
            KvPopup popup;
            popup = getKvPopup((Component) e.getSource());
            closePopup(popup);
        }
        action.run();
        // When the popup stays open, the items are refreshed so their enable states match what the
        // action just changed.
        if (!closePopup)
        {
            updateEnableState();
        }
    }

    private void updateEnableState()
    {
        menuItems.update();
    }

    private KvPopup getKvPopup(Component component)
    {
        // Only the immediate parent is checked; a button nested deeper yields null, and closePopup
        // then does nothing, so the popup stays open.
        if (component.getParent() instanceof KvPopup)
        {
            return (KvPopup)component.getParent();
        }
        return null;
    }

    private void closePopup(KvPopup popup)
    {
        if (popup != null)
        {
            popup.closePopup();
        }
    }
}
