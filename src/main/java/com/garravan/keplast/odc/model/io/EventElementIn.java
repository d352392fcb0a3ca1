/*
 * Input event whose instances each carry one condition variable.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.variable.KVariable;

public class EventElementIn extends EventElement {
    public static class InstanceDataIn extends InstanceData {
        public KVariable kVarCondition;
    }
}
