/*
 * A check box bound to a PLC variable that asks for confirmation before it is set. A mouse press
 * schedules noKeyboard for later, and noKeyboard writes the inverted state straight to the
 * variable. Clearing the box needs no confirmation, while setting it needs the validator's
 * approval.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.std.InputValidationHook;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsInputLogService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Utilities;

import espial.awt.guidef.BooleanDef;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;

public class SEDlgCheckBox extends KvsCheckBox {

	private InputValidationHook m_Validator = null;

	/**
	 * Defaults to the override-default-safety warning; setValidator can replace it, and null
	 * removes the confirmation.
	 */
	public SEDlgCheckBox() {
		super();
		setValidator(new SEWarningDlgValidator("SEOverrideDefaultSafetyWarning"));
	}
	
	/**
	 * This method sets the unique validator for this input control.
	 * 
	 * @param val
	 *            the new validator hook
	 */
	public void setValidator(InputValidationHook val) {
		m_Validator = val;
	}
	
	/**
	 * Write the value to the connected process variable.
	 * 
	 * @param value
	 *            the value to be written
	 * @return <code>true</code> if the value write was successful, otherwise
	 *         <code>false</code>
	 */
	private boolean writeValue(boolean value) {
		boolean ret = false;
		KVariable variable = getKVariable();
		try {
			WriteableObject writeable = new WriteableObject(variable, new Boolean(value));
			// On failure an info dialog titled with the variable's short name shows the message,
			// and false is returned.
			HmiVariableService.getService().writeValidValue(writeable);
			KvsInputLogService.writeLog(getKVariable());
			ret = true;
		} catch (Exception ex) {
			CAT.debug(ex.getMessage(), ex);
			KvMessageDialog.showInfoMessage(new StringBuffer().append(variable.getShortName()).append(": ").append(ex.getMessage()).toString(), variable.getShortName(), true, null);
		}
		return ret;
	}

	
	private void noKeyboard() {
		// Writes when there is no validator, when the box is checked (so the write clears it), or
		// when the validator approves.
		if (m_Validator == null || ((BooleanDef) this).getState() ||
				m_Validator.isShowKeyboard()) {
			if (((KvsCheckBox) this).getKVariable() != null) {
				writeValue(!((BooleanDef) this).getState());
			}
		}
	}
	
	
	protected void processEvent(AWTEvent awtevent) {
		// Disabled boxes and non-mouse events go to the base class; on an enabled box only
		// MOUSE_PRESSED acts, and other mouse events are consumed.
		if (((Component) this).isEnabled() && (awtevent instanceof MouseEvent)) {
			if (awtevent.getID() == MouseEvent.MOUSE_PRESSED) {
				Utilities.invokeLater(new Runnable() {
					public void run() {
						noKeyboard();
					}
				});
			}
		} else {
			super.processEvent(awtevent);
		}
	}
	
	
}
