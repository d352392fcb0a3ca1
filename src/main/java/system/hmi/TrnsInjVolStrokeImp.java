package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;

import java.util.Vector;

/**
 * Convert injection stroke/position: everything in context of ISO with mm
 * to B_ISO_INCH gerichtet
 * 
 */
public class TrnsInjVolStrokeImp extends AbsRelConverterPlast {

    /*
     * LOGGER
     */
    private static Category LOG = Category.getInstance( TrnsInjVolStrokeImp.class.getName() );
    
    // relative references (in ISO values)
    private KNumber knumScrewDiameter = null; // mm

    // valid
    private boolean isValid = false;
    
    
	/**
     * setRelativeSubName
     * 
     * using no sub name 
     * 
     * @param relativeSubName
     */
    public void setRelativeSubName(String relativeSubName) {
        // not used
    }

    /**
     * registerReferenceVariables
     * 
     * get reference to screw variable
     * 
     * @param variables vector to add variables to
     * @param classname unused
     */
    protected void registerReferenceVariables( Vector variables, String classname ) {

            try {
                
                // The variable path is fixed here; no sub name changes it.
                knumScrewDiameter = (KNumber) HmiVariableService.getService().getVariable( "Injection1.sv_rScrewDiameter" );
                variables.addElement( knumScrewDiameter );
                
                isValid = true;
                
            } catch( Exception ex ) {
                
                LOG.error( "Could not register variable: " + "Injection1.sv_rScrewDiameter", ex );
                
            }
    }
    
	/**
	 * isoRelativToValue
	 * 
	 * @param number value injection position
	 * @return number injection volume
	 */
	public Number isoRelativToValue(Number number) {
        if ( isValid ) {
            
            double dScrew = knumScrewDiameter.getDoubleValue();
            
            // A zero screw diameter would divide by zero, so the value is returned unchanged with
            // a warning.
            if ( dScrew != 0.0 ) {
            
                // 1000 / screw area in mm2 gives mm of stroke per cm3; dividing by 25.4 gives
                // inches. Example: d = 40 mm gives about 0.7958 mm per cm3, about 0.03133 in per
                // cm3.
                double divi = 1000.0 / ( ( dScrew * dScrew * Math.PI ) / 4.0 );
                
                divi = divi / 25.4; // mm to inch
                
                return new Double( number.doubleValue() / divi );
            }
            
        } 

        LOG.warn( "Unit transformation class not valid, value not converted from relative to ISO (" + number.doubleValue() + ")!" );
            
        return number;
	}

	/**
	 * valueToIsoRelativ
	 * 
	 * @param number injection volume
	 * @return number injection position
	 */
	public Number valueToIsoRelativ(Number number) {
        if ( isValid ) {
            
            // Unlike isoRelativToValue, no zero check here on the screw diameter.
            double factor = 1000.0 / ( ( knumScrewDiameter.getDoubleValue() * knumScrewDiameter.getDoubleValue() * Math.PI ) / 4.0 );
            
            factor = factor / 25.4; // mm to inch
            
            return new Double( number.doubleValue() * factor );
            
        } else {
            
            LOG.warn( "Unit transformation class not valid, value not converted from ISO to relative (" + number.doubleValue() + ")!" );
            
        }
        
        return number;
	}

    /**
	 * calcPostKommaImperial
	 * 
	 * @param postkomma
	 * @return post comma position
	 */
	public int calcPostKommaImperial(int postkomma) {
		return 2;
	}
    
	/**
	 * calcPostKommaIso
	 * 
	 * @param postkomma
	 * @return post comma position
	 */
	public int calcPostKommaIso(int postkomma) {
		return 2;
	}

    /**
     * isValidConverter
     * 
     * @return true if valid
     */
    public boolean isValidConverter() {
        return this.isValid;
    }

}
