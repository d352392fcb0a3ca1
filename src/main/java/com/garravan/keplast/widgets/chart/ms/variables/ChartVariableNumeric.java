/*
 * Serves numeric chart variables, converting values to long or double through Number. The y range
 * starts at 0 to 100. It is replaced when the service returns exactly one min/max plausibility
 * pair. The constructor calls defaultPlaus and then initPlaus, so subclasses set their own
 * defaults by overriding defaultPlaus.
 */
package com.garravan.keplast.widgets.chart.ms.variables;

import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.utils.UncheckedException;

public class ChartVariableNumeric extends ChartVariable implements 	IChartVarLong,
                                                                    IChartVarDouble {
    
	/**
	 * One service is shared by all instances for reading plausibility limits.
	 */
	private static HmiVariableService mVarService = HmiVariableService.getService();

	protected double myMax = 100;
	protected double myMin = 0;
	
	
    public static ChartVariableNumeric createChartVariableNumeric(KNumber kVar){
        return new ChartVariableNumeric(kVar);
    }
	
    protected ChartVariableNumeric(KVariable kVar){
    	super(kVar);
        // This overridable call runs before any subclass constructor body.
        defaultPlaus();
    	initPlaus();
    }

    public long getLongValue(Object value) {
        // Throws ClassCastException for non-Number values such as Boolean.
        return ((Number)value).longValue();
    }

    public double getYMax() {
        return myMax;
    }


    public double getYMin() {
        return myMin;
    }


    public double getDoubleValue(Object value) {
        return ((Number)value).doubleValue();
    }

    
    protected void defaultPlaus() {
    	myMax = 100;
    	myMin = 0;
	}

	private void initPlaus(){
    	SvPlaus plaus = null;
    	try {
			plaus = mVarService.getPlaus(mChartVariable);
			if (plaus != null) {
		        final Number[][] limit = plaus.getLimit();
		        // Only a single range with two bounds is used, e.g. {{-10, 50}} gives min -10 and
		        // max 50. Any other shape keeps the defaults.
		        if (limit.length == 1 && limit[0].length == 2) {
		        	myMin = limit[0][0].doubleValue();
		        	myMax = limit[0][1].doubleValue();
		        }
		    }
		} catch (Exception e) {
            throw new UncheckedException("initplaus failed for curve " + ((SysVarTextObject)mChartVariable).getName(), e); //$NON-NLS-1$
		}
    }
}
