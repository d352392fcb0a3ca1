/*
 * Resolves one shared unit object for a function unit and a pair of absolute and relative unit
 * names, then passes every unit-text, number-format and ISO/imperial/PD conversion call to it.
 * init turns empty names into null, then createUnitInstance looks in the static absolute table and
 * then in the relative table, whose keys carry the function-unit name as a prefix. On a miss it
 * reads the unit definitions through the network client and builds a MultiUnitPlast configured
 * from both unit systems' settings. It stores the unit with putIfAbsent, so concurrent callers end
 * up sharing one object; until a unit is found, calls go to a common default unit.
 */
package com.garravan.kemro.plc.variable;

import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SvUnit;
import com.garravan.keplast.general.unitsystem.IUnitSystem;
import com.garravan.keplast.general.unitsystem.PlastUnitSystem;
import com.garravan.keplast.general.unitsystem.pdp.PDPUnitSystem;
import com.garravan.util.MemoryErrorLogger;

import java.util.Hashtable;

public class PlastUnit extends KUnit {

	/** the implicit default unit system. */
    private static IUnitSystem unitSystem = PlastUnitSystem.getInstance();
    
    /** the implicit pdp unit system. */
    private static IUnitSystem pdpUnitSystem = PDPUnitSystem.getInstance();

    public static final String TRANSFORMATION_DELIMITER = "XXX";

    /**
     * Target of every delegating method; it is replaced only when a lookup or build yields a unit,
     * so it is never null.
     */
    private AbstractUnitPlast unitInstance;

	/**
     * @return Returns the absUnitTable.
     */
    public static Hashtable getUnitTableAbs() {
        return KUnit.absUnitTable;
    }

	/**
     * @return Returns the relUnitTable.
     */
    public static Hashtable getUnitTableRel() {
        return KUnit.relUnitTable;
    }
    
	/**
	 * One placeholder shared by all instances, so the delegating methods work before init or after
	 * a failed lookup.
	 */
	private static final MultiUnitPlast defaultMultiUnit = new MultiUnitPlast("default", null, null, null, null);
    
    {
    	// initialize to default 
        unitInstance= defaultMultiUnit;
    }

	/**
	 * Synchronized on this object only; the static tables are shared across instances, which is
	 * why storing goes through putIfAbsent.
	 */
	public synchronized void init(String fuName, String absUnitName, String relUnitName, 
			SvNetworkClient svClient) {
	    if(absUnitName != null && absUnitName.length() == 0){
	       absUnitName = null;
        }
	    if(relUnitName != null && relUnitName.length() == 0){
	       relUnitName = null;
	    }
	    createUnitInstance(fuName, absUnitName, relUnitName, svClient);
	   
	    
    }
	
	private void createUnitInstance(String fuName, String absUnitName, String relUnitName, 
			SvNetworkClient svClient) {
	    
	    AbstractUnitPlast unit = null;
	   
	    // get the key for the unit
	    String subKey = AbstractUnitPlast.createUnitSubKey(absUnitName, relUnitName);
	    
	    // With a null key nothing is looked up or built, and unitInstance keeps its previous
	    // value.
	    if (subKey != null){
	        
		    // search unit in absolute table
	        unit = (AbstractUnitPlast) KUnit.absUnitTable.get(subKey);
	        if (unit == null) {
	            
	           // search unit in relative table (relTable key has the fu as prefix!)
	            unit = (AbstractUnitPlast) KUnit.relUnitTable.get(new StringBuffer(String.valueOf(fuName)).append(".").append(subKey).toString());
	        }
	        
	        if (unit == null) {
	        	// try to read the unit
	        	try {
	        		SvUnit svunitAbs = null;
	        		SvUnit svunitRel = null;

	        		if (absUnitName != null) {
	        			// Without an absolute name no unit is read, so svunitAbs stays null and
	        			// nothing is built.
	        			svunitAbs = svClient.getUnit(fuName, absUnitName);
	        		}

	        		if (svunitAbs != null) {
	        			if (relUnitName != null) {
	        				svunitRel = svClient.getUnit(fuName, relUnitName);
	        			}

	        			TransformIsoToNorm normTransformer = null;

	        			// used for unit configuration name at TCU
	        			SvUnit svUnitAbsRef = svunitAbs;

	        			// A transform class of the form "NORM" plus a class name asks for a
	        			// normation transformer; substring(4) strips that four-character prefix,
	        			// so "NORMa.b.C" loads "a.b.C".
	        			if (svunitAbs.getTransformClass() != null && svunitAbs.getTransformClass().startsWith("NORM")) {
	        				
	        				String transClass = svunitAbs.getTransformClass();
	        				
	        				try {
	        					Class cl = Class.forName(transClass.substring(4));
	        					normTransformer = (TransformIsoToNorm) cl.newInstance();
	        					String refUnit = normTransformer.getNormUnitName();
	        					// The absolute side of the unit is replaced by the reference unit
	        					// that the normer names; if loading or lookup throws, it stays
	        					// svunitAbs.
	        					svUnitAbsRef = svClient.getUnit(fuName, refUnit);						
	        				} catch (Exception ex) {
	        					CAT.error("Could not find nomration class for unit: " + absUnitName ,ex);
	                        }
	        			}

	        			unit = new MultiUnitPlast(subKey, fuName, svUnitAbsRef, svunitRel, normTransformer);

	        			// Read before storing because it decides which table receives the new
	        			// unit.
	        			boolean relative = unit.hasRelativeTransformer(false);
	        
                        // The unit is stored in the shared table only after it is fully initialized,
                        // so no other PlastUnit can fetch it half-built.
                        unit.setKUnitInstance(this);
                        
	        			unit.initializeTransformers(fuName);
	        			// als Transformer verwenden wir den im UnitSystemSetting
	        			// gespeicherten Transformer
	        			unit.setSubTransformer(unitSystem.getSettings().getTransformerName(unit));
	        			// create pd transformer
	        			unit.setPdTransformer(pdpUnitSystem.getSettings().getTransformerName(unit));
	        			
	        			// configuration is based on
	        			String confUnitKey = subKey; // rel unit
	        			if (svunitAbs != null) {
	        				// Settings are looked up by the absolute unit's name, not by the
	        				// combined sub-key.
	        				confUnitKey = svunitAbs.getUnitName();
	        			}
	        			unit.initializeUnit(unitSystem.getSettings(), confUnitKey);
	        			// A unit that another PlastUnit stored meanwhile is taken instead, so all share one.
	        			Object stored;
	        			if (relative) {
	        				stored = KUnit.relUnitTable.putIfAbsent(new StringBuffer(String.valueOf(fuName)).append(".").append(subKey).toString(), unit);
	        			} else {
	        				stored = KUnit.absUnitTable.putIfAbsent(subKey, unit);
	        			}
	        			// A non-null result means another caller stored first; taking that object
	        			// keeps a single instance per key.
	        			if (stored != null) {
	        				unit = (AbstractUnitPlast) stored;
	        			}
	        			
	        		}
                } catch (OutOfMemoryError e) {
                    // Releases a reserve buffer and runs the collector so the logger has memory to
                    // report the error; the unit is not stored in this case.
                    MemoryErrorLogger.memBuffer = null; // Freigabe des Buffers für
                    // die Speichermeldung
                    System.gc();
                    MemoryErrorLogger.logMemError(Thread.currentThread().getName());
                } catch (Throwable e) {
                    CAT.error(e.getMessage(), e);
                }
	        }
	    }
	    
	    // On any failure the earlier unit, or the default, stays in place.
	    if (unit != null){
	         unitInstance = unit; 
	    }
	}
	
	protected void registerVariable(KVariable variable) {
		unitInstance.registerVariable(variable);
	}
	
    /* if ref to absolute vars exists */
	protected KVariable[] getReferenceVars(){
		return unitInstance.getReferenceVars();
	}
	
	public String getUnitText() {
		return unitInstance.getUnitText();
	}
	
	public String getUnitText(int iUnitNum) {
		// iUnitNum does not affect the result; this returns the same text as getUnitText().
		return unitInstance.getUnitText();
	}
	
	public String getDescription() {
		return unitInstance.getDescription();
	}
	
	public String getName() {
		return unitInstance.getName();
	}
	
	public String getRelName() {
	   return unitInstance.getName();
	}
	
	public String getTransformClassName(int unitMode) {
		return unitInstance.getSubTransformer().getTransformerClassName();
	}
	
    public String getRelTransformClassName(int unitMode) {
        return unitInstance.getSubTransformer().getTransformerClassName();
    }

	public Number convertIsoToImperial(Number isoVal) {
		// Passes the inherited unitMode; the conversion itself comes from the unit's
		// sub-transformer alone.
		return convertIsoToImperial(isoVal, unitMode);
	}
	
	public Number convertIsoToImperial(Number isoVal, int unitMode) {
		return unitInstance.getSubTransformer().isoToImperial(isoVal);
	}
	
	public Number convertImperialToIso(Number imperialVal) {
		return convertImperialToIso(imperialVal, unitMode);
	}
	
	public Number convertImperialToIso(Number imperialVal, int unitMode) {
		return unitInstance.getSubTransformer().imperialToIso(imperialVal);
	}

	public Number convertIsoToPdValue(Number value, int unitMode) {
        return unitInstance.getPdTransformer().isoToImperial(value);
	}	
	
    public int[] calcPreKommas(int iPreKomma) {
        int comma = unitInstance.getSubTransformer().calcPreKomma(iPreKomma);
        // The one computed digit count is repeated in all four slots of the array.
        return new int[] { comma, comma, comma, comma };
    }

    public int[] calcPostKommas(int iPostKomma) {
        int comma = unitInstance.getSubTransformer().calcPostKomma(iPostKomma);
        return new int[] { comma, comma, comma, comma };
    }
	
	public KNumberFormat getPdNumberFormat(KNumberFormat nFormat) {
        TransformerAndUnitKey trans = unitInstance.getPdTransformer();
		// Digit counts for the PD format are derived from the format's own pre- and post-decimal
		// counts through the PD transformer, and the passed object is changed in place and
		// returned.
		nFormat.setFormater(
		        DecimalFormat2.createFormat(trans.calcPreKomma(nFormat.getPreKomma()),
				        					trans.calcPostKomma(nFormat.getPostKomma())));
		return nFormat;
	}

	public String getPdUnitText() {
		return unitInstance.getPdTransformer().sUnitText;
	}
	
	public boolean swapMinMaxPlausValues() {
		return unitInstance.getSubTransformer().swapMinMaxPlausValues();
	}
	
	public String toString(){
		return unitInstance.toString();
	}
	
	public boolean hasRelativeTransformer(boolean bIgnoreNormation){
		return unitInstance.hasRelativeTransformer(bIgnoreNormation);
	}
	
	public boolean equals(Object o){
	    if (o != null && o instanceof PlastUnit){
	        // Two PlastUnits are equal when they delegate to equal unit objects; other types fall
	        // back to the superclass.
	        return unitInstance.equals(((PlastUnit) o).unitInstance);
	    }
	    return super.equals(o);
	}

}
