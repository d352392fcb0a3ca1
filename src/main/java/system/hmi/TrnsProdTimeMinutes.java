package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * transforms production time between minutes and seconds
 */
public class TrnsProdTimeMinutes implements TransformIsoImperial
{
    /** factor calc between iso and imperial */
    final static int multiplicator = 60;
    
    /**
     * transform to imperial value
     * @param number source value
     * @return imperial value
     * @see com.garravan.kemro.plc.variable.TransformIsoImperial#isoToImperial(java.lang.Number)
     */
    public Number isoToImperial(Number number)
    {
        double val = number.doubleValue();
        // Multiplies by 60 for display, e.g. 1.5 gives 90, shown with one decimal.
        return new Double(val * multiplicator);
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
        return new Double(val / multiplicator);
    }

    /**
     * transform count of numbers before comma
     * @param isoPrekomma pre comma numbers of iso value
     * @return pre comma numbers of imperial value
     * @see com.garravan.kemro.plc.variable.TransformIsoImperial#calcPreKomma(int)
     */
    public int calcPreKomma(int isoPrekomma)
    {
        return isoPrekomma;
    }

    /**
     * @param isoPostkomma after comma numbers of iso value
     * @return after comma numbers of imperial value
     * @see com.garravan.kemro.plc.variable.TransformIsoImperial#calcPostKomma(int)
     */
    public int calcPostKomma(int isoPostkomma)
    {
        return 1;
    }

}


/* vim: set ts=4: */
