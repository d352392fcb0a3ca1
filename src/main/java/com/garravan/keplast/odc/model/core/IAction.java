/*
 * Contract for sequence steps, covering identity, direction, icons, start delay and duration,
 * safety and read-only flags, aggregate and properties. accept dispatches to the matching
 * IActionVisitor overload and returns that overload's boolean result.
 */
package com.garravan.keplast.odc.model.core;

/**
 * This interface describes common features of sequence actions.
 */
public interface IAction {
    
    int getId();
    
    void setDir(int dir);
    
    int getDir();
    
    String getName();
    
    String getAttachmentIcon();
    
    String getActionIcon();
    
    String getSmallActionIcon();
    
    void setStartDelay(int startDelay);
    
    int getStartDelay();
    
    int getDuration();
    
    void setDuration(int duration);
    
    boolean isSafetyRelevant();
    
    boolean continuesWithoutReady();
    
    boolean isReadOnly();
    
    Aggregate getAggregate();
    
    void setProperties(IProperty[] properties);
    
    IProperty[] getProperties();
    
    boolean accept(IActionVisitor visitor);
}
