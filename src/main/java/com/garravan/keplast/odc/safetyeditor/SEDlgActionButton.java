/*
 * An action button whose action fires only when the warning validator built from the dialog
 * resource key approves through isShowKeyboard.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kvs.widgets.KvsActionButton;

public class SEDlgActionButton extends KvsActionButton {

	protected SEWarningDlgValidator m_Validator = null;

	public SEDlgActionButton(String dlgResourceKey) {
		m_Validator = new SEWarningDlgValidator(dlgResourceKey);
	}
	
	
	public void fireActionEvent() {
		if (m_Validator.isShowKeyboard()) {
			super.fireActionEvent();
		}
	}
	
	
}
