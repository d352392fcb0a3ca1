package com.garravan.kemro.kvs.keplast.profile;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;

import java.awt.Component;
import java.beans.Beans;
import java.util.Vector;

/**
 * Registers and updates the values of the profile values in the PLC
 * to be displayed in a profile graph
 * 
 *
 */
public class ProfileGraphDataCalc implements ValueChangedListener {

	/**
	 * Internal reference to the CROSSY service
	 */
	private static HmiVariableService hmiService = (Beans.isDesignTime() ? null
			: HmiVariableService.getService());
	
	/**
	 * <code>profile</code>
	 * reference to all necessary informations of the profile-graph
	 * is set/initialized in the constructor of this class
	 * @see com.garravan.kemro.kvs.keplast.profile.IBaseKProfile
	 */
	private IBaseKProfile profile = null;

	/**
	 *  <code>kvarNumberOfPoints</code><code>kvarPosition</code><code>kvarValue</code>
	 */
	private KNumber kvarNumberOfPoints = null;
	private KVariable[] kvarPosition = null, kvarValue = null;

	protected static final int colPOSITION = 0;
	protected static final int colVALUE = 1;
	
	/**
	 * Starts empty so that getProfilePoints never returns null before setProfileVariable is
	 * called.
	 */
	private double[][] profilePoints = new double[0][2];
	
	/**
	 * Creates a new instance.
	 */
	public ProfileGraphDataCalc(IBaseKProfile profile) {
		this.profile = profile;
	}
	
	public double [][] getProfilePoints() {
	    return profilePoints;
	}
	/**
     * Returns the number of points of the calculated profile.
     * @return number of points, or 0 if no profile variable is set
     */
    public int getNumberOfPoints() {
        return kvarNumberOfPoints != null?kvarNumberOfPoints.getIntValue():0;
    }
    

	/**
	 * Sets the name of the profile variable to read and display.
	 * Registers all neccessary valuchangelisteners to all encapsulated variables/numbers.
	 * @param sProfileVariableName name of the profile variable which informations will be displayed in the graph-panel
	 */
	public void setProfileVariable(final String sProfileVariableName) {
		Vector vX = new Vector(64);
		Vector vY = new Vector(64);
		try {
			kvarNumberOfPoints = (KNumber) hmiService
			.getVariable(sProfileVariableName + ".CalculatedProfile.uNoOfPoints");
			int nIdx = 1;
			String sArrayName = sProfileVariableName
			+ ".CalculatedProfile.Point[";
			// collects points until the first index that does not exist
			while (true) {
				// The loop ends only when getVariable throws for the first missing index; the
				// catch block is therefore the normal path that builds the arrays.
				vX.addElement(hmiService.getVariable(sArrayName + nIdx
						+ "].rX"));
				vY.addElement(hmiService.getVariable(sArrayName + nIdx
						+ "].rY"));
				nIdx++;
			}
		} catch (Exception e) {
			// Array sizes equal the number of points found, e.g. Point[1] to Point[40] existing
			// gives 40 rows.
			kvarPosition = new KVariable[vX.size()];
			kvarValue = new KVariable[vY.size()];
			profilePoints = new double[vX.size()][2];
			vX.copyInto(kvarPosition);
			vY.copyInto(kvarValue);

			try {
			    // Each change of iProfileChangedCounter calls valueChanged, which rereads the
			    // whole profile.
			    HmiVariableService.registerVariable(sProfileVariableName
			            + ".iProfileChangedCounter", this, KNumber.class);
			} catch (VartypeException ve) {
			    getLogger().error("Could not register profile changed counter", ve);
			}
		}
	}

	protected void updateValues(){
	    
	    if (hmiService == null) {
	        return;
	    }
	    
	    try {
	       hmiService.readValue(kvarNumberOfPoints);
	    } catch (Exception e) {
	        getLogger().error("Could not read number of points in profile", e);
	    }
	    // If the read above failed, this uses the last known count. The count must not exceed the
	    // number of points found at setup, or the loops index past the arrays.
	    int length = kvarNumberOfPoints.getIntValue();
	    
	    Vector v = new Vector();
		for (int i = 0; i < length; i++) {
			v.addElement(kvarPosition[i]);
			v.addElement(kvarValue[i]);
		}
		try {
			// All positions and values are read in one batch call, ordered x then y per point.
			hmiService.readValues(v);
		} catch (Exception e) {
			getLogger().error("Could not read calculated profile values from controller!", e);
		}

		try {
			for (int k = 0; k < length; k++) {
				profilePoints[k][0] = kvarPosition[k].getDoubleValue();
				profilePoints[k][1] = kvarValue[k].getDoubleValue();
			}
		} catch (Exception e) {
			getLogger().error("Could not read calculated profile values!", e);
		}
		
		if ((profile != null) && (profile.getProfileGraph() != null)) {
			((Component) profile.getProfileGraph()).repaint();
		}
	}


    /* (non-Javadoc)
     * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent)
     */
    public void valueChanged(ValueChangedEvent e) {
        updateValues();
    }
    
    /**
     * Falls back to the root category when no profile is set, so logging never needs a null check.
     */
    private Category getLogger(){
    	if(profile != null){
    		return profile.getLogger();
    	}
    	return Category.getRoot();
    }

}
