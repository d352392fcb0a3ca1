/*
 * Scales values by the unit's sv_rIncPerRev variable divided by 360. registerReferenceVariables
 * must run first: it looks up the variable, adds it to the supplied list and only then marks the
 * converter valid. Until then, or if the lookup throws, both conversions log a warning and return
 * the input unchanged.
 */
package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;

import java.util.Vector;

/**
 * relative conversion for incremental encoder
 * 
 */
public class TrnsMotorIncDeg extends AbsRelConverterPlast
{
    /** logger instance */
    private static final Category LOG = Category.getInstance(TrnsMotorIncDeg.class.getName());

    private KNumber knumIncPerRev = null;
    private boolean isValid = false;

    protected void registerReferenceVariables(Vector variables, String fu)
    {
        String varName = fu + ".sv_rIncPerRev";
        
        try
        {
            knumIncPerRev = (KNumber) HmiVariableService.getService().getVariable(varName);

            variables.addElement(knumIncPerRev);
            // Set after the add, so a failed lookup or cast leaves the converter invalid.
            isValid = true;
        }
        catch (Exception ex)    
        {
            LOG.error("Could not register variable: "+varName, ex);
        }
    }
    
    public Number valueToIsoRelativ(Number number)
    {
        if (isValid)
        {
            // Example: 3600 increments per revolution give a factor of 10, so 900 becomes 90.
            double factor = knumIncPerRev.getDoubleValue() / 360.0;
            return new Double(number.doubleValue() / factor);
        }
        LOG.warn("Unit transformation class not valid, value not converted from ISO to relative ("+number.doubleValue()+")!");
        return number;
    }
    
    public Number isoRelativToValue(Number number)
    {
        if (isValid)
        {
            double factor = knumIncPerRev.getDoubleValue() / 360.0;
            // Inverse of valueToIsoRelativ: with a factor of 10, 90 becomes 900.
            return new Double(number.doubleValue() * factor);
        }
        LOG.warn("Unit transformation class not valid, value not converted from relative to ISO ("+number.doubleValue()+")!");
        return number;
    }

    /** sub name is ignored */
    public void setRelativeSubName(String sSubName)
    {
    }    
    /**
     * True only after registerReferenceVariables has completed without an exception.
     */
    public boolean isValidConverter()
    {
        return isValid;
    }
    
}
