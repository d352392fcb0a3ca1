package com.garravan.keplast.widgets.chart.data;

/**
 * This struct is used to perform the autoranging form this class. The paint
 * routine can differentiate between max and min values and can choose another
 * thick of the line.
 */
public class AutoRangeData {

    /** absolute minimum */
    public float yMin;

    /** curve id of minimum */
    public int curveIDMin;

    /** index1 in library of minimum */
    public int elemIdx1Min;

    /** index2 in library of minimum */
    public int elemIdx2Min;

    /** absolute maximum */
    public float yMax;

    /** curve id of maximum */
    public int curveIDMax;

    /** index1 in library of maximum */
    public int elemIdx1Max;

    /** index2 in library of maximum */
    public int elemIdx2Max;

}
