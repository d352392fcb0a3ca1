package com.garravan.keplast.odc.model.core;

/**
 * Action that moves first and then waits for a set time.
 */
public interface IMoveAndDurationAction extends IProvideConditionAction {
    
    
    int getDurationMove();
    
    int getDurationDuration();
    
    String getIconNameMove();
    
    String getIconNameDuration();
    
    /**
     * Used only by performance view
     * @param position
     */
    void setPosition(int position);
}
