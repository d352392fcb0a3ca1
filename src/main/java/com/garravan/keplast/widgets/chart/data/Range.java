package com.garravan.keplast.widgets.chart.data;

/**
 * Data model class that stores curve scales on the Y axis. In an automatic scale the minimum and maximum of the values that are visible
 * on the curve. We assume that our axis always have the minimum at 0 and the maximum at 100.
 * 
 */

public class Range {

    /**
     * Defaults describe the 0..100 percent axis used for y.
     */
    public double min = 0;
    public double max = 100;

}
