package com.garravan.keplast.widgets.chart.data;

/**
 * Data model class that stores curve scales on the X axis.
 * 
 */
public class RangeX {

    /**
     * Element indices, both 0 until set.
     */
    public int min = 0;
    public int max = 0;

}
