/*
 * Wraps a KDate as a long-valued chart variable. The long value is the date's epoch milliseconds
 * times 1000, so 1500 ms gives 1500000.
 */
package com.garravan.keplast.widgets.chart.ms.variables;

import com.garravan.kemro.plc.variable.KDate;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.Date;

public class ChartVariableDate extends ChartVariable implements IChartVarLong {

	public static IChartVarLong createChartVariableDate(KDate kVar){
		return new ChartVariableDate((KVariable) (Object) kVar);
	}
	

	protected ChartVariableDate(KVariable kVar) {
		super(kVar);
	}


	public long getLongValue(Object value) {
		return ((Date)value).getTime() * 1000L;
	}

}
