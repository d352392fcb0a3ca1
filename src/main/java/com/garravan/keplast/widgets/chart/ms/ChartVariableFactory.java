package com.garravan.keplast.widgets.chart.ms;

import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KDate;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.widgets.chart.ms.variables.ChartVariableBool;
import com.garravan.keplast.widgets.chart.ms.variables.ChartVariableDate;
import com.garravan.keplast.widgets.chart.ms.variables.ChartVariableNumeric;
import com.garravan.keplast.widgets.chart.ms.variables.IChartVarDouble;
import com.garravan.keplast.widgets.chart.ms.variables.IChartVarLong;

public abstract class ChartVariableFactory {
    
    /**
     * creates object of the interface IChartVarDouble for a variable which is connected to an object of SysVarTextObject.
     * 
     * @return IChartVarDouble created for variable 'var'
     */
    public static IChartVarDouble createChartVariableWithDouble(KVariable var){
        // Every IEC type other than BOOL is cast to KNumber; a variable that is neither ends in
        // the ClassCastException handler below.
        try{
            switch (var.getIecType()){
                case 14:    // BOOL
                    return ChartVariableBool.createChartVariableBool((KBoolean) var);    
                default:
                    return ChartVariableNumeric.createChartVariableNumeric((KNumber) var);
            }
        }
        catch(ClassCastException cce){
            // The error message casts var to SysVarTextObject for its name, so a variable that is
            // not one throws ClassCastException from this handler.
            throw new IllegalArgumentException("cannot create chartvariable with double interface for variable " + 
                    ((SysVarTextObject) var).getName() + " of type " + IecType.toString(var.getIecType()));
        }
    }
    
    /**
     * creates object of the interface IChartVarLong for a variable which is connected to an object of SysVarTextObject.
     * 
     * @return IChartVarLong created for variable 'var'
     */
    public static IChartVarLong createChartVariableWithLong(KVariable var){
        // Same dispatch as the double variant, plus the two date types, which only the long
        // interface supports.
        try{
            switch (var.getIecType()){
                case 12:
                case 13:    // date types
                    // The cast goes through Object so it compiles even when KVariable and KDate
                    // are not related types; whether it fits is checked only at run time.
                    return ChartVariableDate.createChartVariableDate((KDate) (Object) var);
                case 14:    // BOOL
                    return ChartVariableBool.createChartVariableBool((KBoolean) var);    
                default:
                    return ChartVariableNumeric.createChartVariableNumeric((KNumber) var);               
            }
        }
        catch(ClassCastException cce){
            throw new IllegalArgumentException("cannot create chartvariable with Long interface for variable " + 
                    ((SysVarTextObject) var).getName() + " of type " + IecType.toString(var.getIecType()));
        }
    }

}
