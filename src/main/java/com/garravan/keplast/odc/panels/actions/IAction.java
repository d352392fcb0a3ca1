/*
 * A Runnable with an enable state, display name and optional icon name.
 */
package com.garravan.keplast.odc.panels.actions;

public interface IAction extends Runnable
{
    boolean isEnabled();

    String getName();

    String getIconName();
}
