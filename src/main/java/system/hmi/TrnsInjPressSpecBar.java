package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.AbsRelConverterPlast;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KNumber;

import java.util.Vector;

/**
 * Convert specific injection pressure of hydraulic injections: everything in context of ISO with BAR,
 * relative to the ratio of screw area and cylinder area.
 */
public class TrnsInjPressSpecBar extends AbsRelConverterPlast {

    private final static Category LOG = Category.getInstance(TrnsInjPressSpecBar.class.getName());

    protected String sCylinderDataName  = null;     // supported name of cylinder data struct

    private KNumber kvarCylinderDiameter    = null; // mm
    private KNumber kvarPistonRodDiameter   = null; // mm
    private KNumber kvarNumCylinders        = null;
    private KBoolean kboolUseSmallSize      = null;

    private KNumber knumScrewDiameter       = null; // mm

    private boolean bIsForward = false;
    private boolean isValid = false;
    private boolean bNoRelative = false;
    
    protected double dFactorBarToUnit =  1.0; 
	
    public TrnsInjPressSpecBar() {

		// The cylinder data name is only set when this variable exists; otherwise it stays null
		// and registration later leaves the converter invalid.
		if ( BaseMachineEquipment.doesVariableExist( "Injection1.sv_CylinderData.rCylinderDiameter" ) ) {
	        this.sCylinderDataName = "Injection1.sv_CylinderData";
	    }
	    bIsForward = true;	// default
	}

    public boolean isValidConverter() {
        return isValid;
    }

	/*
	 * Conversion to ISO relative
	 */
	public Number valueToIsoRelativ( Number value ) {

		if ( isValid ) {

			// The conversion factor is derived from the live PLC values on every call, so changes
			// to the cylinder or screw data apply at once.
			return new Double( value.doubleValue() * calcConversionFactor() );
		} else {
			
			LOG.warn( "Unit transformation class not valid, value not converted from ISO to relative (" + value.doubleValue() + ")!" );
			
		}
		
		// When invalid, the value is returned unchanged, so the caller sees the ISO value as if
		// the factor were 1.
		return value;
	}
	
	/*
	 * Conversion from ISO relative
	 */
	public Number isoRelativToValue( Number value ) {

		if ( isValid ) {
			
			double dFactor = calcConversionFactor();
			
			// A zero factor (no cylinders) would divide by zero, so the value passes through
			// unconverted and the warning is logged.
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
	 * Sets the piston direction from the sub name of the spec variable;
	 * an unknown sub name disables the relative conversion.
	 * 
	 * @param sSubName the name of the spec variable
	 */
	public void setRelativeSubName(String sSubName) {

		if ( "Forward".equals( sSubName ) || "ForwardSpec".equals( sSubName ) || "MaxBackPressure".equals( sSubName ) ) {
			bIsForward = true;
		} else if ( "Backward".equals( sSubName )) {
			bIsForward = false;
		} else if ( "NoRelative".equals( sSubName )) {
		    // "NoRelative" sets bNoRelative here, so it switches the relative conversion
		    // off.
		    bNoRelative = true;
		} else {
		    // Any other sub name, including null, disables registration in
		    // registerReferenceVariables and so keeps the converter invalid.
		    bNoRelative = true;
		    LOG.warn( "Invalid relative subname: \"" + sSubName + "\"");
		}
		
	}

	/*
	 * Register reference variables
	 */
	protected void registerReferenceVariables( Vector variables, String fu ) {
	    // The sub name must be set before registration; once bNoRelative is set, no variables are
	    // fetched and isValid stays false.
	    if ( bNoRelative ) {
	        return;
	    }
	    
	    if (this.sCylinderDataName == null ) {
	        return;
	    }
	    
		try {
		    
			kvarCylinderDiameter = (KNumber) HmiVariableService.getService().getVariable( this.sCylinderDataName + ".rCylinderDiameter" );
			variables.addElement( kvarCylinderDiameter );
			
			kvarPistonRodDiameter = (KNumber) HmiVariableService.getService().getVariable( this.sCylinderDataName + ".rPistonRodDiameter" );
			variables.addElement( kvarPistonRodDiameter );
			
			kvarNumCylinders = (KNumber) HmiVariableService.getService().getVariable( this.sCylinderDataName + ".iNumCylinders" );
			variables.addElement( kvarNumCylinders );
			
			kboolUseSmallSize = (KBoolean) HmiVariableService.getService().getVariable( this.sCylinderDataName + ".bUseSmallSize" );
			variables.addElement( kboolUseSmallSize );
			
			knumScrewDiameter = (KNumber) HmiVariableService.getService().getVariable( "Injection1.sv_rScrewDiameter" );
			variables.addElement( knumScrewDiameter );

			// isValid is only set after all five variables were fetched and added; a failing
			// lookup or cast leaves it false.
			isValid = true;
			
		} catch(Exception ex) {
			
			LOG.error("Could not register variables!", ex);
			
		}
		
	}
	
	/**
	 * calcConversionFactor - specific to hydraulic injections
	 * 
	 * @return ratio of screw area to cylinder area, multiplied by the unit factor
	 */
	protected double calcConversionFactor() {
		
		//
		//factor = (screw * screw) / ( ( (cyl * cyl) - (rod * rod) ) * numCylinders ) * unit factor
		//
		//the rod area is only subtracted if bUseSmallSize equals bIsForward;
		//Math.PI / 4.0 cancels out
		//
		
		double fZyl = kvarCylinderDiameter.getDoubleValue() * kvarCylinderDiameter.getDoubleValue();
		double fStang;
		// The XOR is true when bUseSmallSize differs from bIsForward; only in that case the full
		// piston area is used.
		if ( ( kboolUseSmallSize.getBooleanValue() ^ bIsForward ) ) {
			
			// full piston area
			fStang = 0.0;
			
		} else {
			
			// annular area on rod side
			fStang = kvarPistonRodDiameter.getDoubleValue() * kvarPistonRodDiameter.getDoubleValue();
			
		}
		
		fZyl = fZyl - fStang; 
		
		// Zero or negative cylinder counts yield factor 0, which makes isoRelativToValue pass
		// values through unchanged.
		if ( kvarNumCylinders.getIntValue() < 1 ) {
			return 0.0;
		}
		
		fZyl = fZyl * kvarNumCylinders.getIntValue();
		
		double fScrew = knumScrewDiameter.getDoubleValue() * knumScrewDiameter.getDoubleValue();
		
		// Example: screw 50 mm, cylinder 100 mm, rod 60 mm, 2 cylinders gives 2500 / ((10000 -
		// 3600) * 2) = 0.1953 times the unit factor.
		return (fScrew / fZyl) * this.dFactorBarToUnit;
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
