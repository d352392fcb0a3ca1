/*
 * An action that returns its owned child actions as an array.
 */
package com.garravan.keplast.odc.model.core;

public interface IParentAction extends IAction {
    IChildAction[] getChildren();
}
