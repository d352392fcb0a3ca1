/*
 * Builds the quality-check wizard step, where the operator answers Yes or No after reading the
 * quality text. Each answer button stores a boolean that getState returns, and then writes the
 * command value 2 to "EasyMold.sv_iCommand". Both buttons send the same command, so only the
 * stored boolean tells the answers apart. The command variable is looked up last in jbInit. If
 * initialisation fails before that lookup, it stays null and both buttons do nothing. The menu
 * offers retry instead of previous.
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

/**
 * Wizard-Mask for quality check.
 * 
 * 
 */
public class EasyMoldWizardQuality1Panel extends AbsEMWizardPanel {

	/** action panel */
	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();

	/** north panel */
	private KvPanel panelNorth = new KvPanel();

	/** text border panels */
	private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();

	/** text areas */
	private KvTextAreaStd textareaQual = new KvTextAreaStd();

	/**
	 * Note text for the bottom border panel; textareaQual holds the question shown above the
	 * buttons.
	 */
	private KvTextAreaStd textareaNote = new KvTextAreaStd();

	/** button-panel */
	private KvPanel kvPanelButton = new KvPanel();

	/**
	 * Yes answer; its handler sets State to true.
	 */
	private KvsActionButton buttonYes = new KvsActionButton();

	/**
	 * No answer; its handler sets State to false.
	 */
	private KvsActionButton buttonNo = new KvsActionButton();

	/** command */
	private KVariable kvarCommand = null;

	/** quality ok? */
	private boolean State = false;

	/** panel qual */
	private KvPanel panelQual = new KvPanel();

	/**
	 * constructor.
	 */
	public EasyMoldWizardQuality1Panel() {
		// The exception is logged and not rethrown. If it happens before the final lookup,
		// kvarCommand stays null and the answer buttons become no-ops.
		try {
			jbInit();
		} catch (Exception ex) {
			CAT.error(ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * component initialization.
	 */
	private void jbInit() throws Exception {

		// set the step's title for imageColumn header
		sStepTitleKey = "lEMTextPhase33Quality";

		// this step's help id
		helpId = "easymold.phase3_quality";

		// action panel
		actionPanel.setActionText("\n"+textBundle.getString("lEMTextCheckQuality"));
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
		// The action panel's Start button is disabled from the start; the answer is given through
		// the Yes and No buttons instead.
		actionPanel.enableButton(false);

		// text border panel
		borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
		textareaNote.setText(textBundle.getString("lEMTextQuality2"));
		textareaNote.setPreferredLines(5);
		textareaNote.setEditable(false);
		ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textareaNote);
		cswNote.setInnerInsets(10, 10, 10, 10);
		borderpanelNote.add(cswNote);

		// area quality
		textareaQual.setText(textBundle.getString("lEMTextQuality3"));
		textareaQual.setEditable(false);
		ComponentSpaceWrapper cswQual = new ComponentSpaceWrapper(textareaQual);
		cswQual.setInnerInsets(10, 10, 0, 10);

		// button panel left side
		KvPanel panelSouth = new KvPanel(new BorderLayout(10, 10));
		// panel for action buttons	
		kvPanelButton.setPreferredSize(new Dimension(300, 60));
		// One row of two cells in a 300x60 preferred size, so each button cell gets about 150
		// pixels of width.
		kvPanelButton.setLayout(new GridLayout(1, 2));
		buttonYes.setText(textBundle.getString("lEMTextYes"));
		buttonYes.setBackground(Color.lightGray);
		buttonNo.setText(textBundle.getString("lEMTextNo"));
		buttonNo.setBackground(Color.lightGray);
		buttonYes.addActionListener(new EasyMoldWizardQuality1Panel_buttonYes_actionAdapter(
				this));
		buttonNo.addActionListener(new EasyMoldWizardQuality1Panel_buttonNo_actionAdapter(
				this));
		ComponentSpaceWrapper cswYes = new ComponentSpaceWrapper(buttonYes);
		// Each button gets 10 pixels of space above, 15 on each side and 20 below inside its cell.
		cswYes.setInnerInsets(10, 15, 20, 15);
		ComponentSpaceWrapper cswNo = new ComponentSpaceWrapper(buttonNo);
		cswNo.setInnerInsets(10, 15, 20, 15);
		// No is added first, so it sits in the left cell and Yes in the right one.
		kvPanelButton.add(cswNo);
		kvPanelButton.add(cswYes);
		// assemble
		panelSouth.add(kvPanelButton, BorderLayout.WEST);
		
		// quality test panel
		panelQual.setLayout(new GridLayout(2, 1));
		panelQual.add(cswQual);
		panelQual.add(panelSouth);

		// assemble all
		panelNorth.add(actionPanel, BorderLayout.NORTH); // north
		panelNorth.add(panelQual, BorderLayout.SOUTH);

		// this step
		this.add(panelNorth, java.awt.BorderLayout.NORTH);
		this.add(borderpanelNote, BorderLayout.SOUTH);

		// get variable
		kvarCommand = (KVariable) (hmiService
				.getVariable("EasyMold.sv_iCommand"));
	}

	/**
	 * Updates the texts for the new locale.
	 */
	public void changeLocale(Locale locale) {
		try {
			// The texts are refreshed in the same try block, so a missing key leaves the later
			// texts, including the button labels, unchanged.
			textareaQual.setText(textBundle.getString("lEMTextQuality3"));
			textareaNote.setText(textBundle.getString("lEMTextQuality2"));
			borderpanelNote.setTitleString((textBundle.getString("lEMTextNote")));
			actionPanel.setActionText("\n"+textBundle.getString("lEMTextCheckQuality"));
			actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
			buttonYes.setText(textBundle.getString("lEMTextYes"));
			buttonNo.setText(textBundle.getString("lEMTextNo"));
		} catch (Exception localize) {
			CAT.warn(localize.getLocalizedMessage());
		}
	} // changeLocale

	/**
	 * Define navigation.
	 * 
	 * @see AbsEMWizardPanel#createMenuActions()
	 */
	protected void createMenuActions() {
		menuActions = new MenuAction[6];
		menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase3_quality");
		menuActions[1] = buttonPanel.getMenuActionDisabled();
		menuActions[2] = buttonPanel.getMenuActionDisabled();
		menuActions[3] = buttonPanel.getMenuActionDisabled();
		// Slot 4 offers retry here, where other steps place previous.
		menuActions[4] = buttonPanel.getMenuActionRetry();
		menuActions[5] = buttonPanel.getMenuActionEnd();
	}

	/**
	 * get quality state.
	 */
	public boolean getState() {
		// Returns the most recent answer. It is false until Yes is pressed, and No sets it back to
		// false.
		return State;
	}

	void buttonYes_actionPerformed(ActionEvent e) {
		if (kvarCommand != null) {
			try {
				// State is set before the write, so if the write throws, the answer is still
				// recorded but the command is not sent.
				State = true;
				// Writes the integer 2 to the command variable. No sends the same value.
				hmiService.writeValidValue(kvarCommand, new Integer(2), false);
			} catch (Exception ex) {
				CAT.error(ex.toString());
			}
		}
	}

	void buttonNo_actionPerformed(ActionEvent e) {
		if (kvarCommand != null) {
			try {
				// Same command as Yes; only the stored State differs.
				State = false;
				hmiService.writeValidValue(kvarCommand, new Integer(2), false);
			} catch (Exception ex) {
				CAT.error(ex.toString());
			}
		}
	}

}
