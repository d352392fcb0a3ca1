/*
 * Adds the last cycle time to the active-time callback.
 */
package com.garravan.keplast.odc.model.core;

public interface IActionLastTimeObserver extends IActionActiveTimeObserver {
    public abstract void setLastTime(double lastCycleTime);
}
