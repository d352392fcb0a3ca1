/*
 * Lets an action report whether its toggle is currently pressed.
 */
package com.garravan.keplast.odc.panels.actions;

public interface IToggleAction
{
    public boolean isPressed();
}
