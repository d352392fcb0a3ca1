/*
 * Routes each No button click to the owning panel's buttonNo_actionPerformed, using the panel held
 * in adaptee as the target.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EasyMoldWizardQuality1Panel_buttonNo_actionAdapter implements
		ActionListener {
	EasyMoldWizardQuality1Panel adaptee;

	EasyMoldWizardQuality1Panel_buttonNo_actionAdapter(
			EasyMoldWizardQuality1Panel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.buttonNo_actionPerformed(e);
	}

}
