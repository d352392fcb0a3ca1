package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KNumber;

import java.util.Vector;

/**
 * Convert specific injection pressure for electric machines
 */
public class TrnsInjPressSpecKN extends AbsRelConverterPlast {

    private final static Category LOG = Category.getInstance(TrnsInjPressSpecKN.class.getName());

    protected String sScrewDiameterName  = null;     // name of the screw diameter variable

    private KNumber knumScrewDiameter       = null; // mm

    private boolean isValid = false;
    private boolean bNoRelative = false;
    
    protected double dFactorKNToUnit =  1.0; 
	
    public TrnsInjPressSpecKN() {

		// The screw variable is only used on electric injection units; otherwise the name stays
		// null and the converter stays invalid.
		if ( BaseMachineEquipment.isDeviceElectric( "Injection1" ) ) {
	        this.sScrewDiameterName = "Injection1.sv_rScrewDiameter";
	    }
	}

    public boolean isValidConverter() {
        return isValid;
    }

	/*
	 * Conversion to ISO relative
	 */
	public Number valueToIsoRelativ( Number value ) {

		if ( isValid ) {

			return new Double( value.doubleValue() * calcConversionFactor() );
		} else {
			
			LOG.warn( "Unit transformation class not valid, value not converted from ISO to relative (" + value.doubleValue() + ")!" );
			
		}
		
		return value;
	}
	
	/*
	 * Conversion from ISO relative
	 */
	public Number isoRelativToValue( Number value ) {

		if ( isValid ) {
			
			double dFactor = calcConversionFactor();
			
			// A zero screw diameter gives factor 0, so the value is returned unchanged with a
			// warning instead of dividing by zero.
			if ( dFactor != 0.0 ) {
				
				return new Double( value.doubleValue() / dFactor );
			}
		}
		
		LOG.warn( "Unit transformation class not valid, value not converted from relative to ISO (" + value.doubleValue() + ")!" );
			
		return value;
	}
	
	/**
	 * setRelativeSubName
	 * 
	 * @param sSubName the name of the spec variable
	 */
	public void setRelativeSubName(String sSubName) {

		if ( "NoRelative".equals( sSubName )) {
		    // "NoRelative" sets bNoRelative; other sub names are ignored.
		    bNoRelative = true;
		} 
		
	}

	/*
	 * Register reference variables
	 */
	protected void registerReferenceVariables( Vector variables, String fu ) {
	    if ( bNoRelative ) {
	        return;
	    }
	    
	    if (this.sScrewDiameterName == null ) {
	        return;
	    }
	    
		try {
		    
			knumScrewDiameter = (KNumber) HmiVariableService.getService().getVariable( sScrewDiameterName );
			variables.addElement( knumScrewDiameter );

			// isValid is only set after the screw variable was fetched and added.
			isValid = true;
			
		} catch( Exception ex ) {
			
			LOG.error("Could not register variable: " + sScrewDiameterName + "!", ex );
			
		}
		
	}
	
	/**
	 * calcConversionFactor - specific to electric injections
	 * uses the cross sectional area of the screw
	 * 
	 * @return screw area / 10000 multiplied by the unit factor
	 */
	protected double calcConversionFactor() {
		
		//
		//factor = (Math.PI / 4.0) * (knumScrewDiameter * knumScrewDiameter) / 10000.0 * unit factor
		//
		
		double fScrew = knumScrewDiameter.getDoubleValue() * knumScrewDiameter.getDoubleValue();
		fScrew = Math.PI * fScrew / 4.0;
		
		// Example: screw 40 mm gives 1256.64 mm2 / 10000 = 0.12566 times the unit factor.
		return ( fScrew / 10000.0 ) * this.dFactorKNToUnit;
	}	

	/**
	 * calcPostKommaImperial
	 * 
	 * @param postkomma
	 * 
	 * @return The post comma position for imperial units
	 */
	public int calcPostKommaImperial( int postkomma ) {
		
		return 0;
		
	}

	/**
	 * calcPostKommaIso
	 * 
	 * @param postkomma
	 * 
	 * @return The post comma position for ISO units
	 */
	public int calcPostKommaIso( int postkomma ) {
		
		return 0;
		
	}
	
}
