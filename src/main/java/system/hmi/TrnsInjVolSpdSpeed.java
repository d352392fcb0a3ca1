package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;

import java.util.Vector;

/**
 * Convert injection speed: everything in context of ISO with CM3/s
 * to B_ISO_MM_PER_SEC
 * 
 */
public class TrnsInjVolSpdSpeed extends AbsRelConverterPlast {

    /*
     * LOGGER
     */
    private final static Category LOG = Category.getInstance( TrnsInjVolSpdSpeed.class.getName() );
    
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
	 * @param number speed
	 * @return number injection volume speed
	 */
	public Number isoRelativToValue(Number number) {
        if ( isValid ) {
            
            // Screw area in cm2 is d*d*PI/400; 4000 / (d*d*PI) is 10 / area, turning cm3/s into
            // mm/s. Example: d = 40 mm gives about 0.7958.
            double factor = 4000.0 / ( knumScrewDiameter.getDoubleValue() * knumScrewDiameter.getDoubleValue() * Math.PI );

            // No zero check on the screw diameter; the factor is taken from the live value on each
            // call.
            return new Double( number.doubleValue() / factor );
            
        } else {
            
            LOG.warn( "Unit transformation class not valid, value not converted from relative to ISO (" + number.doubleValue() + ")!" );
            
        }
        
        return number;
	}

	/**
	 * valueToIsoRelativ
	 * 
	 * @param number injection volume speed
	 * @return number speed
	 */
	public Number valueToIsoRelativ(Number number) {
        if ( isValid ) {
            
            // Example: 100 cm3/s with a 40 mm screw gives about 79.6 mm/s.
            double factor = 4000.0 / ( knumScrewDiameter.getDoubleValue() * knumScrewDiameter.getDoubleValue() * Math.PI );
            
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
