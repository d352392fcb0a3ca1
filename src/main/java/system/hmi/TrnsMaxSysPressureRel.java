/*
 * Relative conversion whose reference is fixed by the constructor to the system maximum pressure
 * variable. The conversion itself comes from the parent, and both relative representations use
 * zero decimal places.
 */
package system.hmi;

import com.ibm.log4j.Category;

public class TrnsMaxSysPressureRel extends AbsTrnsRelativeBasedSingleSV {
    
    /** logger instance */
    private static final Category LOG = Category
            .getInstance(TrnsMaxSysPressureRel.class.getName());

    public TrnsMaxSysPressureRel() {
        super();
        setVariableName("system.sv_rMaximumPressure");
    }

    protected Category getLogger() {
        return LOG;
    }
    
    public int calcPostKommaImperial(int isoPostkomma) {
        return 0;
    }
    public int calcPostKommaIso(int isoPostkomma) {
        return 0;
    }
}
