package com.garravan.kemro.kvs.keplast.profile;

import com.garravan.kemro.kvs.keplast.util.MaskVariableRegisterHelper;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;

import java.awt.Component;
import java.beans.Beans;

/**
 * Registers and updates the values of the profile values in the PLC
 * to be displayed in a profile graph
 * 
 * 
 */
public class ProfileGraphData {

	/**
	 * Internal reference to the CROSSY service
	 */
	private static HmiVariableService hmiService = (Beans.isDesignTime() ? null
			: HmiVariableService.getService());
	
	/**
	 * <code>profile</code>
	 * Reference to all necessary informations of the profile-graph
	 * Is set/initialized in the constructor of this class.
	 * @see com.garravan.kemro.kvs.keplast.profile.IBaseKProfile
	 */
	private IBaseKProfile profile = null;

	/**
	 *  <code>sProfileVariable</code> base variable for all KePlast profile PLC variables.  
	 */
	private String sProfileVariable = null;
	
	/**
	 * <code>bIsBackpressureProfile</code> marks the special variant with backpressure
	 */
	private boolean bIsBackpressureProfile = false;

	/**
	 * <code>iNumberOfProfilePoints</code>number of points used  
	 */
	private int iNumberOfProfilePoints = 0;

	protected static final int colPOSITION = 0;
	protected static final int colPRESSURE = 1;
	protected static final int colVELOCITY = 2;
	
	/**
	 * Rows are indexed by point number minus one, so the PLC point number can be at most 21;
	 * columns are colPOSITION, colPRESSURE and colVELOCITY.
	 */
	private double[][] profilePoints = new double[21][3];
	
	/**
	 * Creates a new instance.
	 */
	public ProfileGraphData(IBaseKProfile profile) {
		// The profile must be non-null; triggerRepaint and the count callback dereference it
		// without a check.
		this.profile = profile;
	}
	
	public double [][] getProfilePoints() {
	    return profilePoints;
	}
	
	/**
	 * causes a repaint event on the profilegraph-panel
	 */
	public void triggerRepaint(){
		// Repaint only happens when a graph is attached; updates before that only fill the array.
		if (profile.getProfileGraph() != null) {
			((Component) profile.getProfileGraph()).repaint();
		}
	}
	
	
	/**
	 * Sets the name of the profile variable to read and display.
	 * Registers all neccessary valuchangelisteners to all encapsulated variables/numbers.
	 * @param sProfileVariable name of the profile variable which informations will be displayed in the graph-panel
	 */
	public void setProfileVariable(final String sProfileVariable) {
		this.sProfileVariable = sProfileVariable;
		try {
			// Only probes whether the backpressure member exists; if the lookup throws, the flag
			// stays false and the pressure/velocity names are used.
			hmiService.getVariable(sProfileVariable +".Profile.Points[1].rBackPressure");
			bIsBackpressureProfile = true;
		} catch (Exception e) {
		}

		try {
			// All per-point listeners are added or removed lazily from the iNoOfPoints callback,
			// so no point values arrive until that variable reports.
			HmiVariableService.registerVariable(sProfileVariable + ".Profile.iNoOfPoints", new ValueChangedListener() {
                    public void valueChanged(ValueChangedEvent evt) {
                        try {
                            valueNumberOfProfilePointsChanged(evt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, KNumber.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * in case of a change of the iNoOfPoints-variable in the PLC 
	 * this method causes a registration- or deregistration-process
	 * of the value-change-listeners
	 * @see #setProfileVariable
	 * @param evt the event the caused this method invocation
	 * @throws Exception
	 */
	protected void valueNumberOfProfilePointsChanged(ValueChangedEvent evt) throws Exception {
		// Only events with reason 0 are treated as value updates; any other reason is ignored here
		// and in the point listeners.
		if (evt.getReason() != 0) {
			return;
		}

		int iNumberOfProfilePointsNew = (evt.getVariable()).getIntValue();
		// An unchanged count returns early, so the registered range and the stored count always
		// stay in step.
		if (iNumberOfProfilePointsNew == iNumberOfProfilePoints) {
			return;
		}

		// Registration between beginRegisterToMask and endRegisterToMask is grouped on the parent
		// component; both calls must enclose every register and remove.
		MaskVariableRegisterHelper helper = new MaskVariableRegisterHelper(
				profile.getParentComponent());
		helper.beginRegisterToMask();
		int i = 0;
		if (profile.isReverted() == false) {
			if (iNumberOfProfilePointsNew > iNumberOfProfilePoints) {
				// more points --> register listeners; n stages use n + 1 points, the last one
				// holding the end position of the last stage
				for (i = iNumberOfProfilePoints + 1; i <= Math.min(iNumberOfProfilePointsNew + 1, profilePoints.length); i++) {
					HmiVariableService.registerVariable(sProfileVariable
							+ ".Profile.Points[" + i + "].rStartPos",
							listenerProfilePosition);
					HmiVariableService.registerVariable(sProfileVariable
							+ ".Profile.Points[" + i
							+ (bIsBackpressureProfile ? "].rBackPressure"
									: "].rPressure"),
							listenerProfilePressure);
					HmiVariableService.registerVariable(sProfileVariable
							+ ".Profile.Points[" + i
							+ (bIsBackpressureProfile ? "].rRotation"
									: "].rVelocity"),
							listenerProfileVelocity);
				}
			} else {
				// less points --> remove listeners
				for (i = iNumberOfProfilePoints + 1; i > iNumberOfProfilePointsNew + 1; i--) {

					hmiService.getVariable(
							sProfileVariable + ".Profile.Points[" + i
							+ "].rStartPos").remove(ValueChangedListener.class,
									listenerProfilePosition);
					hmiService.getVariable(sProfileVariable + ".Profile.Points["
							+ i
							+ (bIsBackpressureProfile ? "].rBackPressure"
									: "].rPressure")).remove(ValueChangedListener.class,
											listenerProfilePressure);
					hmiService.getVariable(sProfileVariable + ".Profile.Points["
							+ i
							+ (bIsBackpressureProfile ? "].rRotation"
									: "].rVelocity")).remove(ValueChangedListener.class,
											listenerProfileVelocity);

				}
			}
		} else { 
			// isReverted == true //
			int indexStart = 19 - iNumberOfProfilePointsNew + 1;
			int indexEnd = 19 - iNumberOfProfilePoints + 1;

			if (iNumberOfProfilePointsNew > iNumberOfProfilePoints) {
				// more points --> register listeners
				for (i = indexStart; i <= indexEnd; i++) {
					HmiVariableService.registerVariable(sProfileVariable
							+ ".Profile.Points[" + i + "].rStartPos",
							listenerProfilePosition);
					HmiVariableService.registerVariable(sProfileVariable
							+ ".Profile.Points[" + i
							+ (bIsBackpressureProfile ? "].rBackPressure"
									: "].rPressure"),
							listenerProfilePressure);
					HmiVariableService.registerVariable(sProfileVariable
							+ ".Profile.Points[" + i
							+ (bIsBackpressureProfile ? "].rRotation"
									: "].rVelocity"),
							listenerProfileVelocity);
				}
			} else {
				// less points --> remove listeners
				for (i = indexStart - 1; i >= indexEnd; i--) {

					hmiService.getVariable(
							sProfileVariable + ".Profile.Points[" + i
							+ "].rStartPos").remove(ValueChangedListener.class,
									listenerProfilePosition);
					hmiService.getVariable(sProfileVariable + ".Profile.Points["
							+ i
							+ (bIsBackpressureProfile ? "].rBackPressure"
									: "].rPressure")).remove(ValueChangedListener.class,
											listenerProfilePressure);
					hmiService.getVariable(sProfileVariable + ".Profile.Points["
							+ i
							+ (bIsBackpressureProfile ? "].rRotation"
									: "].rVelocity")).remove(ValueChangedListener.class,
											listenerProfileVelocity);
				}
			}
		}
		helper.endRegisterToMask();
		// Stored only after all registrations succeed; if one throws, the old count remains and
		// the next event retries from it.
		iNumberOfProfilePoints = iNumberOfProfilePointsNew;
	}

	// Position ///
	private ValueChangedListener listenerProfilePosition = new ValueChangedListener() {

		public void valueChanged(ValueChangedEvent evt) {
			if (evt.getReason() != 0) {
				return;
			}
			try {
				// The point number from the variable name is 1-based and the rows are 0-based, so
				// point 1 goes to row 0.
				profilePoints[ProfileGraphData
				                              .getArrayStage(((SysVarTextObject) evt.getVariable()).getName()) - 1][colPOSITION] = (evt.getVariable()).getDoubleValue();
				triggerRepaint();
			} catch (VartypeException e) {
				e.printStackTrace(System.err);
			}

		}
	};

	// Backpressure / Pressure ///
	private ValueChangedListener listenerProfilePressure = new ValueChangedListener() {

		public void valueChanged(ValueChangedEvent evt) {
			if (evt.getReason() != 0) {
				return;
			}
			try {
				profilePoints[ProfileGraphData
				                              .getArrayStage(((SysVarTextObject) evt.getVariable()).getName()) - 1][colPRESSURE] = (evt.getVariable()).getDoubleValue();
				triggerRepaint();
			} catch (VartypeException e) {
				e.printStackTrace(System.err);
			}

		}
	};
	// Rotation / Velocity ///
	private ValueChangedListener listenerProfileVelocity = new ValueChangedListener() {

		public void valueChanged(ValueChangedEvent evt) {
			if (evt.getReason() != 0) {
				return;
			}
			try {
				profilePoints[ProfileGraphData
				                              .getArrayStage(((SysVarTextObject) evt.getVariable()).getName()) - 1][colVELOCITY] = (evt.getVariable()).getDoubleValue();
				triggerRepaint();
			} catch (VartypeException e) {
				e.printStackTrace(System.err);
			}

		}
	};

	/**
	 * Extracts the number between ".Profile.Points[" and the next "]", e.g.
	 * "X.Profile.Points[7].rStartPos" gives 7. The name must contain that text, or the indices are
	 * wrong or parsing throws.
	 */
	private static int getArrayStage(String sVariableName) {
		String sSearchString = ".Profile.Points[";
		int iStart = sVariableName.indexOf(sSearchString)
		+ sSearchString.length();
		int iEnd = sVariableName.indexOf("]", iStart);
		return Integer.valueOf(sVariableName.substring(iStart, iEnd));
	}

}
