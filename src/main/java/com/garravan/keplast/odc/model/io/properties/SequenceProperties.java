/*
 * Gives the cycle delay time held in the variable system.sv_dCycleDelaySet as a DiscreteTime
 * integer.
 */
package com.garravan.keplast.odc.model.io.properties;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.io.IOSupport;

public class SequenceProperties {

    private static Category LOG = Category.getInstance(SequenceProperties.class.getName());
    private KVariable knumCycleDelayTime = null;

    public SequenceProperties() {
        // A failed lookup is only logged and leaves the field null, so construction itself does
        // not fail.
        try {
            knumCycleDelayTime = IOSupport.getVariable("system.sv_dCycleDelaySet", true);
        } catch (Exception ex) {
            LOG.error("Could not get variable for cycle delay time", ex);
        }
    }

    public int getCycleDelayTime() {
        try {
            return DiscreteTime.fromVariable(knumCycleDelayTime);
        } catch (VartypeException ex) {
            LOG.error("Could not read delay time", ex);
            return 0;
        }
    }
}
