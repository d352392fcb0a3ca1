/*
 * Forwards each action event from the no button to buttonNo_actionPerformed on the panel given in
 * the constructor.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EasyMoldWizardPlasticize1Panel_buttonNo_actionAdapter implements ActionListener {
	EasyMoldWizardPlasticize1Panel adaptee;

	EasyMoldWizardPlasticize1Panel_buttonNo_actionAdapter(EasyMoldWizardPlasticize1Panel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.buttonNo_actionPerformed(e);
	}
}
