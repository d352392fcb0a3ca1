/*
 * Output event whose instances each carry an action and a delay variable.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.variable.KVariable;

public class EventElementOut extends EventElement {
    public static class InstanceDataOut extends InstanceData {
        public KVariable kVarAction;
        public KVariable kVarDelay;
     }
}
