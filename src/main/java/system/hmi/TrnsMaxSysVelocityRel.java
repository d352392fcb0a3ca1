/*
 * Relative conversion whose reference is fixed by the constructor to the system maximum velocity
 * variable. The conversion itself comes from the parent, and both relative representations use
 * zero decimal places.
 */
package system.hmi;

import com.ibm.log4j.Category;

public class TrnsMaxSysVelocityRel extends AbsTrnsRelativeBasedSingleSV {
    
    /** logger instance */
    private static final Category LOG = Category
            .getInstance(TrnsMaxSysVelocityRel.class.getName());

    public TrnsMaxSysVelocityRel() {
        super();
        setVariableName("system.sv_rMaximumVelocity");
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
