/*
 * Reuses the maximum ramp pressure conversion but maps the sub name MaxBackPressure to the system
 * back pressure variable; every other sub name goes to the parent.
 */
package system.hmi;

public class TrnsMaxRampInjPressRel extends TrnsMaxRampPressureRel {

    /** 
     * @see system.hmi.AbsTrnsRelativeBasedSingleSV#setRelativeSubName(java.lang.String)
     */
    public void setRelativeSubName(String sSubName) {
        if ("MaxBackPressure".equals(sSubName))
        {
            setVariableName("system.sv_rMaxBackPressure");
            return;
        }
        super.setRelativeSubName(sSubName); 
    }
    
}
