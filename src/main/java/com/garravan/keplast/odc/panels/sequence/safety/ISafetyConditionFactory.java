package com.garravan.keplast.odc.panels.sequence.safety;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.utils.IMessageProvider;

/**
 * Supplies the machine-specific safety conditions and the message shown when some fail.
 */
public interface ISafetyConditionFactory {

    /**
     * Get the safety conditions of a machine
     * @param aggregates aggregates used by the machine
     * @return the safety conditions of the machine
     */
    public ISafetyCondition[] getSafetyConditions(Aggregate[] aggregates) ;

    /**
     * Get the message for the conditions which are not ok
     * @return the message
     */
    public String getLocalizedMessageString(IMessageProvider messageProvider);
    
}
