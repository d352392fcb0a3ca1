/*
 * Registry contract mapping string ids to actions, with add, remove and lookup.
 */
package com.garravan.keplast.odc.panels.actions;

public interface IActionSet
{
    void addAction(String id, IAction action);

    void removeAction(String id);

    IAction getAction(String id);
}
