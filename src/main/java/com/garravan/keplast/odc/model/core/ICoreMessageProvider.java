package com.garravan.keplast.odc.model.core;

/**
 * Provides messages to support the localization of the core classes.
 */
public interface ICoreMessageProvider {
    
    /**
     * Localized display texts for aggregates, actions and partial sequences.
     */
    String getAggregateName(Aggregate aggregate);
    
    String getActionName(IAction action);
    
    String getPartialSequenceName(String name);
}
