/*
 * Keeps actions keyed by string id in a Hashtable; adding under an existing id replaces the
 * earlier action, and an unknown id looks up as null.
 */
package com.garravan.keplast.odc.panels.actions;

import java.util.Hashtable;

public class ActionSet implements IActionSet
{
    private Hashtable idToActionMap = new Hashtable();

    public void addAction(String id, IAction action)
    {
        this.idToActionMap.put(id, action);
    }

    public void removeAction(String id)
    {
        this.idToActionMap.remove(id);
    }

    public IAction getAction(String id)
    {
        return (IAction)this.idToActionMap.get(id);
    }
}
