package com.garravan.keplast.odc.model.core;

/**
 * Movement action whose shown position can be overridden for display.
 */
public interface IMovementAction extends IProvideConditionAction {
    
    /**
     * Used only by Performance View
     * @param position
     */
     void setPosition(int position);
}
