/*
 * Plots boolean variables numerically by mapping true to 1 and false to 0. It installs a shared
 * format that prints values as integers, 1 or 0. The default y range is 0 to 1.5.
 */
package com.garravan.keplast.widgets.chart.ms.variables;

import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KBooleanFormat;
import com.garravan.kemro.plc.variable.KVariable;

public class ChartVariableBool extends ChartVariableNumeric {
	
	private static class BoolFormat extends KBooleanFormat {
		protected BoolFormat() {
			super("BoolFmt");
		}
		
		public String formatValue(Object value, DecimalFormat2[] format, int unitMode) {
			String str;
			
			// Numbers print their truncated int value, e.g. 2.7 prints as 2. Booleans print as 1
			// or 0, and other objects print through toString, which throws on null.
			if(value instanceof Number){
				str = Integer.toString(((Number)value).intValue());
			} else
			if(value instanceof Boolean){
				str = (((Boolean) value).booleanValue())?"1":"0";
			} else{
				str = value.toString();
			}
	        
	        return str;
		}
		
	}

	/**
	 * A single instance is shared as the format of every wrapped variable.
	 */
	private static final BoolFormat mBoolFormat = new BoolFormat();

	public static ChartVariableBool createChartVariableBool(KBoolean kVar){
		return new ChartVariableBool(kVar);
	}
	
	protected ChartVariableBool(KVariable kVar){
		
        super(kVar);
		// Runs after the superclass constructor, which has already set the range through
		// defaultPlaus and initPlaus.
		kVar.setFormat(mBoolFormat);
		
	}

	public double getDoubleValue(Object value) {
		double value2;
		
		// Throws ClassCastException for non-Boolean values, although the formatter accepts numbers
		// too.
		if(((Boolean)value).booleanValue()){
			value2 = 1;

		} else {
			value2 = 0;
		}
		
		return value2;
	}

	protected void defaultPlaus() {
    	
		// A maximum of 1.5 keeps 1 below the top. initPlaus runs after this method and may replace
		// both limits.
		myMax = 1.5;
		myMin = 0.0;
		
	}

}
