/*
 * Routes each Yes button click to the owning panel's buttonYes_actionPerformed, using the panel
 * held in adaptee as the target.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EasyMoldWizardQuality1Panel_buttonYes_actionAdapter implements
		ActionListener {
	EasyMoldWizardQuality1Panel adaptee;

	EasyMoldWizardQuality1Panel_buttonYes_actionAdapter(
			EasyMoldWizardQuality1Panel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.buttonYes_actionPerformed(e);
	}

}
