/*
 * Converts between a value and an inverted percentage of a reference variable: value = 100000 *
 * reference / (100 * percentage). The constructor sets the system maximum pressure as the
 * reference. setRelativeSubName can redirect it to the forward, forward spec or backward maximum
 * pressure variables. isValid and knumReferenceValue come from the parent; when the converter is
 * not valid, inputs are logged and returned unchanged.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.variable.IIgnoreNormationTransformer;
import com.garravan.kemro.plc.variable.ISwapMinMaxPlausValues;

public class TrnsMaxRampPressureRel extends AbsTrnsRelativeBasedSingleSV implements ISwapMinMaxPlausValues,
        IIgnoreNormationTransformer {

    /** logger instance */
    private static final Category LOG = Category.getInstance(TrnsMaxRampPressureRel.class.getName());
    
    final static int factor = 100000;

    public TrnsMaxRampPressureRel() {
        super();
        setVariableName("system.sv_rMaximumPressure");
    }

    public void setRelativeSubName(String sSubName) {
        if ("Forward".equals(sSubName))
        {
            setVariableName(".sv_rMaxPressureFwd");
        }
        else if ("ForwardSpec".equals(sSubName))
        {
            setVariableName(".sv_rMaxPressureFwdSpec");
        }
        else if ("Backward".equals(sSubName))
        {
            setVariableName(".sv_rMaxPressureBwd");
        }
        else super.setRelativeSubName(sSubName);
    }

    public Number isoRelativToValue(Number number) {
        if (isValid)
            return new Double(((factor * knumReferenceValue.getDoubleValue()) / (100. * number.doubleValue())));
        else
            getLogger().warn("Unit transformation class not valid, value not converted from relative to ISO ("+number.doubleValue()+")!");
        return number;
    }

    public Number valueToIsoRelativ(Number number) {
        if (isValid)
        {
            double d = knumReferenceValue.getDoubleValue();
            // A zero reference falls through to the warning. Example: a reference of 200 and a
            // value of 4000 give 100000 / (400000 / 200) = 50.
            if (d != 0.0)
                return new Double(factor / ((100. * number.doubleValue()) / d));
        }
        getLogger().warn("Unit transformation class not valid, value not converted from ISO to relative ("+number.doubleValue()+")!");
        return number;
    }

    /**
     * Swapping and ignoring normation are reported only while valid, because only then is the
     * reciprocal formula applied.
     */
    public boolean swapMinMaxPlausValues() {
        return isValid;
    }
    
    public boolean ignoreNormation() {
        return isValid;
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
