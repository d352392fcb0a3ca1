/*
 * A header with two cards. Card "0" shows the override-safety variable as a label next to a
 * checkbox bound to the same variable. Card "1" shows the restore-default variable and a button
 * that calls the controller's restoreDefault. setMode picks the card, and operationModeChanged
 * enables the checkbox only in controller operation mode 0.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsLongVarLabel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SEHeaderPanel extends KvPanel {

	private CardLayout m_CardLayout = new CardLayout();
	private SEController m_SEController = null; 
	private SEDlgCheckBox m_CheckBox = null; 
		
	public SEHeaderPanel(final SEController ctrl) {
		super();
		
		m_SEController = ctrl;
		
		setLayout(m_CardLayout);

		// view mode
		final KvPanel panelModeView = new KvPanel(new FlowLayout(FlowLayout.LEFT));
		// teach mode
		final KvPanel panelModeTeach = new KvPanel(new FlowLayout(FlowLayout.LEFT));
		

		final KvsLongVarLabel lV = new KvsLongVarLabel();
		lV.setJustification(7);
		lV.setVariable("ODC1.sv_SafetyHMICom.bOverrideDefaultSafety");
		lV.setColumns(30);

		// Kept in a field because operationModeChanged toggles it after construction.
		m_CheckBox = new SEDlgCheckBox();
		m_CheckBox.setVariable("ODC1.sv_SafetyHMICom.bOverrideDefaultSafety");

		panelModeView.add(lV);
		panelModeView.add(m_CheckBox);

		// RestoreDefault
		
		final KvsLongVarLabel lT = new KvsLongVarLabel();
		lT.setJustification(7);
		lT.setVariable("ODC1.sv_SafetyHMICom.iRestoreDefault");
		
		final SEDlgActionButton bT = new SEDlgActionButton("SERestoreStandard") {
			public Dimension getPreferredSize() {
					return new Dimension(80, 25);
			}					
		};
		
		bT.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				m_SEController.restoreDefault();
			}
			
		});
		
		bT.setIconName("com.plast.images.start16.gif");
		

		panelModeTeach.add(lT);
		panelModeTeach.add(bT);
		

		// The add order matters, because setMode switches with first and last, not by card name.
		add(panelModeView, "0");
		add(panelModeTeach, "1");
		
		// Called once here so the checkbox starts out matching the controller's current mode.
		operationModeChanged();
	}
	
	/**
	 * Mode 0 shows the override card; any other value shows the restore-default card.
	 */
	public void setMode(final int m) {
		if (m == 0) {
			// OverrideCheckBox
			m_CardLayout.first(this);
		}
		else {
			// RestoreDefault
			m_CardLayout.last(this);
		}		
	}
	
	public void operationModeChanged() {
		m_CheckBox.setEnabled(m_SEController.getOperationMode() == 0);
        m_CheckBox.repaint();	
	}
}
