/*
 * Wraps a KVariable and exposes its id and IEC type. getName casts the variable to
 * SysVarTextObject and throws ClassCastException for any other type.
 */
package com.garravan.keplast.widgets.chart.ms.variables;

import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

public class ChartVariable  implements IChartVarBase {
	protected KVariable mChartVariable;
	
	protected ChartVariable(KVariable kVar){
		mChartVariable = kVar;
	}

	public SvId getId(){
		return mChartVariable.getId();
	}

	public int getIecType(){
		return mChartVariable.getIecType();
	}
	
	public String getName(){
		return ((SysVarTextObject)mChartVariable).getName();
	}


}
