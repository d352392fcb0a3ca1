/*
 * Relative conversion whose constructor fixes the reference to Pump1's absolute flow variable; the
 * conversion and sub name handling come from the parent.
 */
package system.hmi;

import com.ibm.log4j.Category;

public class TrnsPumpFlowRel extends AbsTrnsRelativeBasedSingleSV {
	private static final long serialVersionUID = 6456905855411603526L;
	/** logger instance */
    private static final Category LOG = Category.getInstance(TrnsPumpFlowRel.class.getName());
    
    public TrnsPumpFlowRel() {
        super();
        setVariableName("Pump1.sv_rAbsFlow");
    }



    protected Category getLogger()
    {
        return LOG;
    }

}
