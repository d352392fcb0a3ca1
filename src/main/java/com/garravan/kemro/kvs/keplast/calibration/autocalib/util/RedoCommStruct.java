/*
 * Couples a redo-flag variable with a RedoButton whose enabled state callers switch through
 * setActive; setVariableRedoFlag passes the variable to the button's visi controller and disables
 * the button when the variable is null.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib.util;

import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.variable.KVariable;

public class RedoCommStruct
{
	public static class RedoButton extends KActionButton
	{

		private boolean				bActive;

		final RedoCommStruct owner;

		public RedoButton(RedoCommStruct commStruct)
		{

			owner = commStruct;
			bActive = true;

		}

		public void setActive(boolean bActive)
		{

			this.bActive = bActive;
			checkEnabled();
		}

		/**
		 * Each setActive call ends here, so the enabled state always follows the latest bActive
		 * value.
		 */
		protected void checkEnabled()
		{

			((KvsActionButton) this).setEnabled(bActive);
		}
	}

	// assign object
	private RedoButton	redoButton				= new RedoButton(this);

	// assign Redo-Flag
	private KVariable kVarRedoFlag;

	public void setVariableRedoFlag(KVariable variable)
	{

		this.kVarRedoFlag = variable;
		redoButton.getVisiController().init(variable);

		if (variable == null)
		{
			// Only setEnabled is called here, so bActive stays unchanged and a later
			// setActive(true) enables the button again.
			redoButton.setEnabled(false);
		}

		return;
	}

	public KVariable getVariableRedoFlag()
	{

		return kVarRedoFlag;
	}

	// assign Redo-Button
	public RedoButton getRedoButton()
	{

		return redoButton;
	}
}
