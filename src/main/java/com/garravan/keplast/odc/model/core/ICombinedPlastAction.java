package com.garravan.keplast.odc.model.core;

import com.garravan.kemro.plc.variable.KVariable;

/**
 * This describes the combined action that can change the 
 * aggrgate position before, on, and after plasticize.
 */
public interface ICombinedPlastAction extends IProvideConditionAction {
    
    
    /**
     * The target variables for the before, plasticize and after phases of the combined move.
     */
    KVariable getTargetValueBefore();

    
    KVariable getTargetValuePlast();

    
    KVariable getTargetValueAfter();

    
    /**
     * Used only by performance view
     * @param position
     */
    void setPosition(int position);
    
    /**
     * Used only by Performance View
     * @param position
     */
    void setPositionBefore(int position);
    
    /**
     * Used only by Performance View
     * @param position
     */
    void setPositionPlast(int position);
    
    /**
     * Used only by Performance View
     * @param position
     */
    void setPositionAfter(int position);
    
    /**
     * Used only by Movement Diagram, gets the position for the before movement
     * @return
     */
    int getPositionBefore();
    
    /**
     * Used only by Movement Diagram, gets the position for the plasticizing movement
     * @return
     */
    int getPositionPlast();
    
    /**
     * Used only by Movement Diagram, gets the position for the after movement
     * @return
     */
    int getPositionAfter();
    
    /**
     * Icon for displaying of the before part of the combined action
     * @return
     */
    public String getIconBefore();
    
    /**
     * Icon for displaying of the plasticizing part of the combined action
     * @return
     */
    public String getIconPlast();
    
    /**
     * Icon for displaying of the after part of the combined action
     * @return
     */
    public String getIconAfter();
    
    /**
     * The duration of the before part of the combined movement
     */
    int getDurationBefore();
    
    /**
     * The duration of the Plasticizing part of the combined movement
     */
    int getDurationPlast();
    
    /**
     * The duration of the after part of the combined movement
     */
    int getDurationAfter();
    
    /**
     * Get the time that the movement is waiting before starting
     * for the before pert
     */
    int getDelayBefore();
    
    /**
     * Get the time that the movement is waiting before starting
     * for the Plasticize pert
     */
    int getDelayPlast();
    
    /**
     * Get the time that the movement is waiting before starting
     * for the after pert
     */
    int getDelayAfter();
}
