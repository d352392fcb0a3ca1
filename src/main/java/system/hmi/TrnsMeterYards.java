package system.hmi;

import com.garravan.kemro.plc.variable.TransformIsoImperial;

/**
 * transforms between meters and yards
 */
public class TrnsMeterYards implements TransformIsoImperial
{
    /** factor calc between iso and imperial */
    private static final double FACTOR = 0.9144;

    /**
     * transform to imperial value
     * @param number source value
     * @return imperial value
     * @see com.garravan.kemro.plc.variable.TransformIsoImperial#isoToImperial(java.lang.Number)
     */
    public Number isoToImperial(Number number)
    {
        // Yards = meters / 0.9144, e.g. 9.144 m gives 10 yd.
        double val = number.doubleValue();
        return new Double(val / FACTOR);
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
        return new Double(val * FACTOR);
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
        // An input of -1 gives one decimal place; any other count passes through unchanged.
        if (isoPostkomma == -1)
            return 1;
        else
            return isoPostkomma;
    }

}


/* vim: set ts=4: */
