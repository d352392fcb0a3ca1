/*
 * An action that adds a Direction to the common IAction contract.
 */
package com.garravan.keplast.odc.model.core;

public interface IDurationAction extends IAction {
    
    Direction getDirection();
}
