package system.hmi;

import com.ibm.log4j.Category;
import com.garravan.keplast.general.SequenceControlManager;
import com.garravan.keplast.general.util.SequenceControlChangedEvent;
import com.garravan.keplast.general.util.SequenceControlChangedListener;
import com.garravan.util.VisibilityCtrlInterface;

/**
 * Enables the associated widget when waiting for operator to edit current sequence.
 * Otherwise it is "not active".
 */
public class ODCEditEnabledController implements VisibilityCtrlInterface, SequenceControlChangedListener
{
	/**
	 * Log4j Logging category.
	 */

	protected static final Category CAT = Category.getInstance("ODCEditEnabledController");

	/**
	 * Starts false, so widgets stay disabled until the first sequence control event arrives.
	 */
	protected boolean bEditorControlled = false;	// global variable status of flag in plc


	/**
	 * Every instance registers itself with the shared manager, which then keeps a reference to it.
	 */
	public ODCEditEnabledController()
	{
		SequenceControlManager.getInstance().addListener(this);

	}



	public boolean isEnabled()
	{

		return bEditorControlled;

	}


	public boolean isVisible()
	{
		return true;
	}

	// ################# SequenceControlChangedListener ########################
	public void sequenceControlChanged(SequenceControlChangedEvent event)
	{
		// Subclasses derive their enabled state from this flag, so it must be updated before their
		// own logic runs.
		bEditorControlled = event.isEditorControlled();
	}
}
