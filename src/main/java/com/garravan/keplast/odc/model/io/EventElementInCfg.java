/*
 * Input event variant whose instances each carry a condition and a digital input variable.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.variable.KVariable;

public class EventElementInCfg extends EventElement {
    public static class InstanceDataInCfg extends InstanceData {
        public KVariable kVarCondition;
        public KVariable kVarDigitalInput;
    }
}
