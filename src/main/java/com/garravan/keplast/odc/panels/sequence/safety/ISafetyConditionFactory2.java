/*
 * Factory variant whose message can be built from the conditions that failed the last check.
 */
package com.garravan.keplast.odc.panels.sequence.safety;

import com.garravan.keplast.odc.utils.IMessageProvider;

public interface ISafetyConditionFactory2 extends ISafetyConditionFactory {
    public String getLocalizedMessageString(IMessageProvider messageProvider, ISafetyCondition[] conditions);   
}
