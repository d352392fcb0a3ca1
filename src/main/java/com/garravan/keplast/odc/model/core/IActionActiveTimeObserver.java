/*
 * Callback that receives an action's active cycle time as a double.
 */
package com.garravan.keplast.odc.model.core;

public interface IActionActiveTimeObserver {
    
    public abstract void setActiveTime(double activeCycleTime);
}
