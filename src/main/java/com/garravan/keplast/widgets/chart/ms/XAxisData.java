/*
 * Holds the x axis variable together with an offset and a scale. The scale is the sample rate, or
 * 1 when that rate is not positive. The offset comes from a measured value through the variable's
 * getLongValue. The unit mode is either set explicitly or derived from the variable's IEC type.
 */
package com.garravan.keplast.widgets.chart.ms;

import com.garravan.keplast.widgets.chart.ms.variables.IChartVarLong;

public class XAxisData {
	private IChartVarLong mVariable;
	private long mXOffset;
	private long mXScale;
	
	/**
	 * -1 means no explicit mode, and any value of 0 or more set through setXUnitMode takes
	 * precedence.
	 */
	private int mUnitMode = -1;
	
	public XAxisData(IChartVarLong variable, int sampleRate){
		mVariable = variable;

		if(sampleRate > 0){
			// Umrechnung in µs
			mXScale = sampleRate;
		}else{
			mXScale = 1;
		}
	}

	public IChartVarLong getXAxisVariable() {
		return mVariable;
	}


	public void setXUnitMode(int unitMode) {
    	mUnitMode = unitMode;
	}

	public int getXUnitMode() {
		if(mUnitMode >= 0)	return mUnitMode;
		if(mVariable != null) {
			return getXUnitModeForIecType(mVariable.getIecType());
		}
		
	    // This fallback applies when neither an explicit mode nor a variable is present.
	    return 1;
	}


	public long getXScale() {
		return mXScale;
	}


	public long getXOffset() {
		return mXOffset;
	}

	
	public void setXOffset(long ofs){
		mXOffset = ofs;
	}
	

	public void setXOffsetFromMsData(Object value){
		// Needs a non-null variable, e.g. a date variable yields microseconds.
		setXOffset(mVariable.getLongValue(value));

	}

	public void setXScale(long xScale) {
		mXScale = xScale;		
	}

	
	// Achsen-Einheitenmodus abhaengig vom IEC-Typ der X-Achsen-Variable
	private int getXUnitModeForIecType(int iecType){
		int mode;
		switch(iecType){
	    	case 12:
	    		mode = 2;
	    		break;
	      
	    	case 13:
		      mode = 3;
		      break;

		    case 21:
		      mode = 1;
		      break;
	    
	    	default:
	    		mode = 0;		    		
		}

		return mode;
	}
}
