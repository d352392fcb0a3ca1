/*
 * Converts rotation values using the screw circumference, read from Injection1.sv_rScrewDiameter
 * whatever unit name is passed in. registerReferenceVariables must succeed first; it adds the
 * variable to the list and marks the converter valid. Without a valid registration, or with a zero
 * diameter, both conversions log a warning and return the input unchanged.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;

import java.util.Vector;

public class TrnsRotationRPM extends AbsRelConverterPlast {    
    /** logger instance */
    private static final Category LOG = Category.getInstance(TrnsRotationRPM.class.getName());

    private KNumber knumScrewDiameter = null;
    private boolean isValid = false;

    protected void registerReferenceVariables(Vector variables, String fu)
    {
        try
        {
            knumScrewDiameter = (KNumber) HmiVariableService.getService().getVariable("Injection1.sv_rScrewDiameter");
            
            variables.addElement(knumScrewDiameter);
            // Set only after the add succeeds, so any exception leaves the converter invalid and
            // the failure is printed to standard error.
            isValid = true;
        }
        catch (Exception ex)
        {
            System.err.println("regRef: "+ex);
        }
    }

    public Number valueToIsoRelativ(Number number)
    {
        if (isValid)
        {
            double dScrew = knumScrewDiameter.getDoubleValue();
            if (dScrew != 0.)
                return new Double(number.doubleValue() * 600.0 / (dScrew * Math.PI));
        }
        LOG.warn("Unit transformation class not valid, value not converted from relative to ISO ("+number.doubleValue()+")!");
        return number;
    }
    
    public Number isoRelativToValue(Number number)
    {
        if (isValid)
        {
            double dScrew = knumScrewDiameter.getDoubleValue();
            if (dScrew != 0.)
                return new Double(number.doubleValue() * dScrew * Math.PI / 600.0);
        }
        LOG.warn("Unit transformation class not valid, value not converted from ISO to relative ("+number.doubleValue()+")!");
        return number;
    }    

    /**
     * Both relative representations are shown without decimal places.
     */
    public int calcPostKommaImperial(int isoPostkomma)
    {
        return 0;
    }

    public int calcPostKommaIso(int isoPostkomma)
    {
        return 0;
    }

    /** sub name is ignored */
    public void setRelativeSubName(String sSubName)
    {
    }


    public boolean isValidConverter()
    {
        return isValid;
    }
}
