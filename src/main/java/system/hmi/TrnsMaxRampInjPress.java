/*
 * Extends the specific injection pressure conversion with a reciprocal step. On the way to the
 * relative value, the parent's result is replaced by 100000 divided by it. On the way back, the
 * reciprocal is taken first and the parent conversion runs second. Both paths depend on
 * isValidConverter; when it is false, the input is logged and returned unchanged.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.variable.ISwapMinMaxPlausValues;

public class TrnsMaxRampInjPress extends TrnsInjPressSpecBar implements
        ISwapMinMaxPlausValues {


    /** logger instance */
    private static final Category LOG = Category.getInstance(TrnsMaxRampInjPress.class.getName());
    
    /** numerator of the reciprocal conversion */
    protected final static int factor = 100000;
    
    /* (non-Javadoc)
     * @see system.hmi.TrnsInjPressSpecBar#valueToIsoRelativ(java.lang.Number)
     */
    public Number valueToIsoRelativ(Number number) {
        if (isValidConverter())
        {
            Number tmp = super.valueToIsoRelativ(number);
            // Applying the reciprocal after the parent mirrors isoRelativToValue, which inverts
            // before delegating, so the two stay inverse.
            return transformStep2(tmp);
        }
        LOG.warn("Unit transformation class not valid, value not converted from ISO to relative ("+number.doubleValue()+")!");
        return number;
    }
    
    
    /* (non-Javadoc)
     * @see system.hmi.TrnsInjPressSpecBar#isoRelativToValue(java.lang.Number)
     */
    public Number isoRelativToValue(Number number) {
        if (isValidConverter())
        {
            Number tmp = transformStep2(number);
            return super.isoRelativToValue(tmp);
        }
        LOG.warn("Unit transformation class not valid, value not converted from relative to ISO ("+number.doubleValue()+")!");
        return number;
    }
    
	/**
	 * Reports swapping because the reciprocal step reverses the order of the limits.
	 */
	public boolean swapMinMaxPlausValues() {
		return true;
	}

    /**
     * performs the second part of convertion (1 / number * factor)
     * @param number
     * @return
     */
    protected Number transformStep2(Number number)
    {
        // Zero yields Double.MAX_VALUE rather than infinity; for example, 50 gives 100000 / 50 =
        // 2000.
        if (number.doubleValue() == 0)
            return (new Double(Double.MAX_VALUE));
        else
            return new Double(factor / number.doubleValue());
    }


}
