package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * transforms between centimeters and inches per second
 */
public class TrnsRotationInPerS implements TransformIsoImperial
{
    /** factor calc between iso and imperial */
    final static double factor = 2.54;
    
    /**
     * transform to imperial value
     * @param number source value
     * @return imperial value
     * @see com.garravan.kemro.plc.variable.TransformIsoImperial#isoToImperial(java.lang.Number)
     */
    public Number isoToImperial(Number number)
    {
        double val = number.doubleValue();
        // Divides by 2.54, e.g. 25.4 gives 10.
        return new Double(val / factor);
    }

    /**
     * transform to iso value
     * @param number source value
     * @return iso value
     * @see com.garravan.kemro.plc.variable.TransformIsoImperial#imperialToIso(java.lang.Number)
     */
    public Number imperialToIso(Number number)
    {
        double val = number.doubleValue();
        return new Double(val * factor);
    }

    /**
     * transform count of numbers before comma
     * @param isoPreKomma pre comma numbers of iso value
     * @return pre comma numbers of imperial value
     * @see com.garravan.kemro.plc.variable.TransformIsoImperial#calcPreKomma(int)
     */
    public int calcPreKomma(int isoPreKomma)
    {
        return isoPreKomma;
    }

    /**
     * @param isoPostKomma after comma numbers of iso value
     * @return after comma numbers of imperial value
     * @see com.garravan.kemro.plc.variable.TransformIsoImperial#calcPostKomma(int)
     */
    public int calcPostKomma(int isoPostKomma)
    {
        return 1;
    }

}


/* vim: set ts=4: */
