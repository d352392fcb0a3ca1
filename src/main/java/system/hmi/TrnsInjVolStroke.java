package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;

import java.util.Vector;

/**
 * Convert injection stroke/position: everything in context of ISO with MMCub
 * to B_ISO_MM gerichtet
 * 
 */
public class TrnsInjVolStroke extends AbsRelConverterPlast {

    /*
     * LOGGER
     */
    private final static Category LOG = Category.getInstance( TrnsInjVolStroke.class.getName() );
    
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
    public void setRelativeSubName( String relativeSubName ) {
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
	 * @param number injection position
	 * @return number injection volume
	 */
	public Number isoRelativToValue(Number number) {
        if ( isValid ) {
            
            // d*d*PI/4000 is the screw area in cm3 per mm of stroke. Example: d = 40 mm gives
            // about 1.2566 cm3/mm.
            double factor = ( knumScrewDiameter.getDoubleValue() * knumScrewDiameter.getDoubleValue() * Math.PI ) / 4000.0;

            return new Double( number.doubleValue() * factor );
            
        } else {
            
            LOG.warn( "Unit transformation class not valid, value not converted from relative to ISO (" + number.doubleValue() + ")!" );
            
        }
        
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
            
            double dScrew = knumScrewDiameter.getDoubleValue();
            
            // A zero screw diameter would divide by zero, so the value is returned unchanged with
            // a warning.
            if ( dScrew != 0.0 ) {
            
                double divi = ( dScrew * dScrew * Math.PI ) / 4000.0;
                
                // Example: 125.66 cm3 with a 40 mm screw gives 100 mm of stroke.
                return new Double( number.doubleValue() / divi );
            }
            
        }  
        
        LOG.warn( "Unit transformation class not valid, value not converted from ISO to relative (" + number.doubleValue() + ")!" );
            
        return number;
	}

    /**
	 * calcPostKommaImperial
	 * 
	 * @param postkomma
	 * @return post comma position
	 */
	public int calcPostKommaImperial(int postkomma) {
		return 1;
	}
    
	/**
	 * calcPostKommaIso
	 * 
	 * @param postkomma
	 * @return post comma position
	 */
	public int calcPostKommaIso(int postkomma) {
		return 1;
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
