/*
 * Defines a y-plottable variable that converts a raw value to double and reports its range.
 */
package com.garravan.keplast.widgets.chart.ms.variables;

public interface IChartVarDouble extends IChartVarBase {
	public double getYMax();
	public double getYMin();
	
	public double getDoubleValue(Object value);

}
