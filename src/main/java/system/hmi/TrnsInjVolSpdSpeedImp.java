package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;

import java.util.Vector;

/**
 * Convert injection speed: everything in context of ISO with CM3/s
 * to IN/s imperial.
 *  from ccm to inch - divide by screw area and by 25.4 mm per inch
 * 
 */
public class TrnsInjVolSpdSpeedImp extends AbsRelConverterPlast {

    /*
     * LOGGER
     */
    private final static Category LOG = Category.getInstance( TrnsInjVolSpdSpeedImp.class.getName() );
    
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
                        
            // Same mm/s factor as the ISO speed, divided by 25.4 mm per inch for in/s. Example: d
            // = 40 mm gives about 0.03133.
            double factor = ( 4000.0 / ( knumScrewDiameter.getDoubleValue() * knumScrewDiameter.getDoubleValue() * Math.PI ) ) / 25.4;
            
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
            
            // Example: 100 cm3/s with a 40 mm screw gives about 3.13 in/s.
            double factor = ( 4000.0 / ( knumScrewDiameter.getDoubleValue() * knumScrewDiameter.getDoubleValue() * Math.PI ) ) / 25.4;
            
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
