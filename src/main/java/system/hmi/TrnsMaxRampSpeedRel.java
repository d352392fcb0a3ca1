/*
 * Converts speed values to and from a percentage of a reference variable held by the parent:
 * percent = value * 100 / reference, and value = percent * reference / 100. setRelativeSubName
 * picks the reference among the forward, forward spec, backward, plasticize rotation, relative
 * maximum speed or system maximum velocity variables; other sub names fall back to the parent.
 * When isValid is false, inputs are logged and returned unchanged.
 */
package system.hmi;

import com.ibm.log4j.Category;

public class TrnsMaxRampSpeedRel extends AbsTrnsRelativeBasedSingleSV {

    /** logger instance */
    private static final Category LOG = Category.getInstance(TrnsMaxRampSpeedRel.class.getName());

    /**
     * @see system.hmi.AbsTrnsRelativeBasedSingleSV#setRelativeSubName(java.lang.String)
     */
    public void setRelativeSubName(String sSubName) {
        if ("Forward".equals(sSubName))
        {
            setVariableName(".sv_rMaxSpeedFwd");
        }
        else if ("ForwardSpec".equals(sSubName))
        {
            setVariableName(".sv_rMaxSpeedFwdSpec");
        }
        else if ("Backward".equals(sSubName))
        {
            setVariableName(".sv_rMaxSpeedBwd");
        }
        else if ("Plasticize".equals(sSubName))
        {
            setVariableName(".sv_rMaxRotationPlast");
        }
        else if ("MaxSystemVelocity".equals(sSubName))
        {
            setVariableName("system.sv_rMaximumVelocity");
        }
        else if ("Relative".equals(sSubName))
        {
            setVariableName(".sv_rMaxSpeed");
        }
        else super.setRelativeSubName(sSubName);
    }

    
	public Number isoRelativToValue(Number number) {
        if (isValid)
        {
            double refValue = knumReferenceValue.getDoubleValue();
            // Example: a reference of 250 and 40 percent give 40 * 250 / 100 = 100.
            return new Double(number.doubleValue() * refValue / 100.);
        }
        getLogger().warn("Unit transformation class not valid, value not converted from relative to ISO ("+number.doubleValue()+")!");
        return number;
	}

	public Number valueToIsoRelativ(Number number) {
        if (isValid)
        {
            double d = knumReferenceValue.getDoubleValue();
            // A zero reference falls through to the warning instead of dividing; for example, 100
            // with a reference of 250 gives 10000 / 250 = 40.
            if (d != 0.0)
                return new Double((number.doubleValue() * 100.) / d);
        }
        getLogger().warn("Unit transformation class not valid, value not converted from ISO to relative ("+number.doubleValue()+")!");
        return number;
	}
	
	protected Category getLogger() {
        return LOG;
    }
    
    /**
     * Both relative representations are shown without decimal places.
     */
    public int calcPostKommaImperial(int isoPostkomma) {
        return 0;
    }
    
    public int calcPostKommaIso(int isoPostkomma) {
        return 0;
    }

}
