package com.garravan.keplast.odc.model.core;

/**
 * This interface is useful for actions that shall watch the plausibility of target positions.
 */
public interface ITargetPlausibility {
    
}
