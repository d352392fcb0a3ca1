package system.hmi;

import com.garravan.keplast.odc.IMode;
import com.garravan.keplast.odc.IModeChangedListener;
import com.garravan.util.VisibilityCtrlInterface;

/**
 * Enables the associated widget, when the teach-mode is activated.
 * Otherwise it is "not active".
 */
public class ODCTeachModeActiveController implements VisibilityCtrlInterface, IMode {
	
	/**
	 * Shared by all instances; isEnabled only reflects mode changes once this listener has been
	 * handed out and registered elsewhere.
	 */
	private static IModeChangedListener odcModeChangedListener = null;
	private static int odcMode = 0;
	
	/**
	 * Returns the shared listener that keeps track of the current mode of the odc.
	 * @return IModeChangedListener the listener for this controller
	 */
	public static IModeChangedListener getModeChangedListener() {
		// Lazy creation is unsynchronized, so concurrent first calls may build two listeners.
		if (odcModeChangedListener == null) {
			odcModeChangedListener = new IModeChangedListener() {
				public void modeChanged(int mode) {
					odcMode = mode;
				}
			};
		}
		return odcModeChangedListener;		
	}
	
	/**
	 * Until a mode arrives odcMode stays 0, so teach mode reads false.
	 */
	public boolean isTeachMode() {
		// mode 1 is the teach mode
		if (odcMode==1) {
			return true;
		}
		return false;
	}
	
	public boolean isEnabled()  {
		return isTeachMode();
	}

	public boolean isVisible() {
		return true;
	}
	
}
