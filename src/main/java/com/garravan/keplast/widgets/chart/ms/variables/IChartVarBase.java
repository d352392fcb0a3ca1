/*
 * Defines the shared contract of the chart variables: id, IEC type and name.
 */
package com.garravan.keplast.widgets.chart.ms.variables;

import com.garravan.kemro.plc.network.SvId;

public interface IChartVarBase {
	public SvId getId();

	public int getIecType();
	
	public String getName();
}
