/*
 * Defines a variable convertible to a long, which XAxisData uses to set its offset.
 */
package com.garravan.keplast.widgets.chart.ms.variables;

public interface IChartVarLong extends IChartVarBase {
	public long getLongValue(Object value);
}
