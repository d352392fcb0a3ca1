/*
 * A wizard step that asks the operator to judge mold filling with yes and no buttons while showing
 * a note text. Both buttons write the integer 2 to EasyMold.sv_iCommand through hmiService. They
 * differ only in the boolean State they record, which getState and getState2 return. The command
 * variable is looked up at the end of jbInit, and the button handlers do nothing while it is null.
 * changeLocale reloads the visible texts, and createMenuActions adds a help entry that uses the
 * same id as helpId.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;

public class EasyMoldWizardPlasticize1Panel extends AbsEMWizardPanel {
	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
	private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();
	private KvPanel panelNorth = new KvPanel();
	private KvPanel panelQual = new KvPanel();
	private KvTextAreaStd textareaQual = new KvTextAreaStd();
	private KvTextAreaStd textareaNote = new KvTextAreaStd();
	private KvPanel kvPanelButton = new KvPanel();
	private KvsActionButton buttonYes = new KvsActionButton();
	private KvsActionButton buttonNo = new KvsActionButton();
	/**
	 * This stays null if jbInit throws before its last line, because the lookup runs only after
	 * the layout is built.
	 */
	private KVariable kvarCommand = null;

	/**
	 * It starts as false, becomes true after yes and false after no. It changes only when
	 * kvarCommand is non-null.
	 */
	private boolean State=false;

	public EasyMoldWizardPlasticize1Panel() {
		try {
			jbInit();
		} catch (Exception ex) {
			CAT.error(ex.toString());
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		sStepTitleKey = "lEMTextPhase13Quality";
		// This must match the id passed to getMenuActionHelp in createMenuActions.
		helpId="easymold.phase1_mold_filling";

		actionPanel.setActionText("\n" + textBundle.getString("lEMTextCheckFilling"));
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
		// The start button stays disabled here, so operator input comes only through the yes and
		// no buttons.
		actionPanel.enableButton(false);

		textareaNote.setText(textBundle.getString("lEMTextPartQualityNote1"));
		textareaNote.setPreferredLines(5);
		textareaNote.setEditable(false);
		ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textareaNote);
		cswNote.setInnerInsets(10,10,10,10);
		borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
		borderpanelNote.add(cswNote);

		textareaQual.setText(textBundle.getString("lEMTextFilling"));
		textareaQual.setEditable(false);

		ComponentSpaceWrapper cswQual = new ComponentSpaceWrapper(textareaQual);
		cswQual.setInnerInsets(10,10,0,10);

		KvPanel panelSouth = new KvPanel(new BorderLayout(10,10));
		kvPanelButton.setPreferredSize(new Dimension(300,60));
		// A fixed 300x60 row split by GridLayout(1,2) gives each button a cell of about 150x60
		// before the wrapper insets are applied.
		kvPanelButton.setLayout(new GridLayout(1,2));
		buttonYes.setText(textBundle.getString("lEMTextYes"));
		buttonYes.setBackground(Color.lightGray);
		buttonNo.setText(textBundle.getString("lEMTextNo"));
		buttonNo.setBackground(Color.lightGray);

		buttonYes.addActionListener(new EasyMoldWizardPlasticize1Panel_buttonYes_actionAdapter(this));
		buttonNo.addActionListener(new EasyMoldWizardPlasticize1Panel_buttonNo_actionAdapter(this));

		ComponentSpaceWrapper cswYes = new ComponentSpaceWrapper(buttonYes);
		cswYes.setInnerInsets(10,15,20,15);
		ComponentSpaceWrapper cswNo = new ComponentSpaceWrapper(buttonNo);
		cswNo.setInnerInsets(10,15,20,15);
		// No is added before Yes, so No appears on the left.
		kvPanelButton.add(cswNo);
		kvPanelButton.add(cswYes);
		panelSouth.add(kvPanelButton, BorderLayout.WEST);

		// GridLayout(2,1) gives the filling text and the button row equal heights.
		panelQual.setLayout(new GridLayout(2,1));
		panelQual.add(cswQual);
		panelQual.add(panelSouth);

		panelNorth.add(actionPanel, BorderLayout.NORTH);
		panelNorth.add(panelQual, BorderLayout.SOUTH);

		this.add(panelNorth, BorderLayout.NORTH);
		this.add(borderpanelNote, BorderLayout.SOUTH);

		kvarCommand = hmiService.getVariable("EasyMold.sv_iCommand");
	}

	/**
	 * Only the question, note, prompt and button labels are refreshed. The action panel button
	 * text keeps the language it was built with.
	 */
	public void changeLocale(Locale locale) {
		try {
			textareaQual.setText(textBundle.getString("lEMTextFilling"));
			textareaNote.setText(textBundle.getString("lEMTextPartQualityNote1"));
			borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));

			actionPanel.setActionText("\n" + textBundle.getString("lEMTextCheckFilling"));

			buttonYes.setText(textBundle.getString("lEMTextYes"));
			buttonNo.setText(textBundle.getString("lEMTextNo"));
		} catch (Exception ex) {
			CAT.warn(ex.getLocalizedMessage());
		}
	}

	protected void createMenuActions() {
    menuActions=new MenuAction[6];
		menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase1_mold_filling");
		menuActions[1] = buttonPanel.getMenuActionDisabled();
		menuActions[2] = buttonPanel.getMenuActionDisabled();
		menuActions[3] = buttonPanel.getMenuActionDisabled();
		menuActions[4] = buttonPanel.getMenuActionRetry();
		menuActions[5] = buttonPanel.getMenuActionEnd();
  }

	/**
	 * getState and getState2 return the same field.
	 */
	public boolean getState(){
		return State;
	}

	public boolean getState2(){
		return State;
	}

	/**
	 * State is set before the write, so the recorded answer holds even if writeValidValue throws,
	 * in which case the error is only logged. Yes and no send the same value 2, so the controller
	 * cannot tell them apart through this variable.
	 */
	void buttonYes_actionPerformed(ActionEvent e) {
		if (null != kvarCommand)
			try {
				State=true;
				hmiService.writeValidValue(kvarCommand,new Integer(2),false);
			} catch (Exception ex) {
				CAT.error(ex.toString());
			}

	}

	/**
	 * This mirrors the yes handler, except that it records false.
	 */
	void buttonNo_actionPerformed(ActionEvent e) {
		if (null != kvarCommand)
			try {
				State=false;
				hmiService.writeValidValue(kvarCommand,new Integer(2),false);
			} catch (Exception ex) {
				CAT.error(ex.toString());
			}

	}
}
