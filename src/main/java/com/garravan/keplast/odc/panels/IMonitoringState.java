package com.garravan.keplast.odc.panels;

/**
 * The two states of the graph panel: display-only, or display-and-edit.
 * 
 */
public interface IMonitoringState
{

    /**
     * Activates this monitoring state, and implicitly the monitoring service.
     */
    void activate();

    /**
     * Deactivates this monitoring state, and implicitly the monitoring service. 
     */
    void deactivate();
}
