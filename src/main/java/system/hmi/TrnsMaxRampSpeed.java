/*
 * Adds a reciprocal step around the parent's imperial relative conversion. The input becomes
 * 100000 divided by it before delegating, and the parent's output becomes 100000 divided by it
 * afterwards. Zero maps to Double.MAX_VALUE on both sides.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.variable.ISwapMinMaxPlausValues;

public class TrnsMaxRampSpeed extends TrnsMaxRampSpeedRel implements
        ISwapMinMaxPlausValues {

    /** logger instance */
    private static final Category LOG = Category.getInstance(TrnsMaxRampSpeedRel.class.getName());
    
    final static int factor = 100000;



    /* (non-Javadoc)
     * @see system.hmi.TrnsMaxRampSpeedRel#imperialRelativToValue(java.lang.Number)
     */
    public Number imperialRelativToValue(Number number) {
        Number rel = null;
                if (number.doubleValue() == 0)
                    rel = new Double(Double.MAX_VALUE);
                else
                    rel = new Double(factor / number.doubleValue());

        Number rels = super.imperialRelativToValue(rel);
        
        return rels;
    }
    
    
    
    /* (non-Javadoc)
     * @see system.hmi.TrnsMaxRampSpeedRel#valueToImperialRelativ(java.lang.Number)
     */
    public Number valueToImperialRelativ(Number number) {
        // Inverting after delegating reverses the order used in imperialRelativToValue, so the two
        // remain inverse.
        Number rel = super.valueToImperialRelativ(number);
        if (rel.doubleValue() == 0.)
            return new Double(Double.MAX_VALUE); 
        return new Double(factor / rel.doubleValue());
    }
    

    
    protected Category getLogger() {
        return LOG;
    }
    
	
	/**
	 * Returns true because the reciprocal reverses the order of the limits.
	 */
	public boolean swapMinMaxPlausValues() {
		return true;
	}

}
