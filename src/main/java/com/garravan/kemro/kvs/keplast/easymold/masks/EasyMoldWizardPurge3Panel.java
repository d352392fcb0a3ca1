/*
 * Builds one wizard step that shows two read-only numeric fields, an action panel, a confirmation
 * panel and a note area, in the manner of the other EasyMold wizard masks. The constructor runs
 * jbInit once to bind the fields to PLC variables and lay out the panels. Most texts come from the
 * inherited textBundle, and changeLocale re-reads the same keys later. createMenuActions fills the
 * six-entry soft-key menu.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldConfirmPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * Wizard-Mask phase 3: melt cushion.
 * 
 * 
 */
public class EasyMoldWizardPurge3Panel extends AbsEMWizardPanel {

	/** action panel */
	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();

	/** text border panel */
	private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();

	/** north panel */
	private KvPanel panelNorth = new KvPanel();

	/** note text area */
	private KvTextAreaStd textareaNote = new KvTextAreaStd();

	/** act values panel */
	private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall();

	/** act values panel */
	private KvPanel panelActValues = new KvPanel();

	/** act pos */
	private KNumFieldText numfieldActPos = new KNumFieldText();

	/** set pos */
	private KNumFieldText numfieldSetPos = new KNumFieldText();

	/** confirmation panel */
	private EasyMoldConfirmPanel confirmPanel = new EasyMoldConfirmPanel();

	/**
	 * constructor.
	 */
	public EasyMoldWizardPurge3Panel() {
		// Any exception from jbInit is logged and printed but not rethrown, so construction always
		// completes, possibly with a partly built layout.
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
		sStepTitleKey = "lEMTextPhase3CorrCushion";

		// this step's help id
		helpId = "easymold.phase3_melt_cushion";
		// The variable binding has its own try block, so an exception here (for example from
		// either cast) skips only the value fields. The action, note and confirm panels below are
		// still built.
		try {
			// border panel act values
			borderPanelActValues.setTitleString(textBundle
					.getString("lEMTextActValues"));
			// The field is bound by the variable's name, which is read after casting the looked-up
			// object to SysVarTextObject.
			KVariable kvar = (KVariable) (hmiService
					.getVariable("Injection1.sv_rScrewPosition"));
			numfieldActPos.setVariable(((SysVarTextObject) kvar).getName());
			// Setting editable and enabled both to false makes the screw position display-only.
			numfieldActPos.setEditable(false);
			numfieldActPos.setEnabled(false);
			((AbsVarLabelWidget) numfieldActPos).setJustificationText(32);
			// targetPos
			kvar = (KVariable) (hmiService
					.getVariable("EasyMold.sv_EMWActValues.rPlastStroke"));
			// "EasyMold.sv_EMWActValues.rPlastStroke" is bound by name in the same way and is also
			// display-only.
			numfieldSetPos.setVariable(((SysVarTextObject) kvar).getName());
			numfieldSetPos.setEditable(false);
			numfieldSetPos.setEnabled(false);
			((AbsVarLabelWidget) numfieldSetPos).setJustificationText(32);
			// panel act values
			KvsGridLayout gridLayout1 = new KvsGridLayout(1, 2);
			// One row with two cells, filled in add order: the actual position goes left and the
			// stroke value right.
			panelActValues.setLayout(gridLayout1);
			panelActValues.add(numfieldActPos); // left = act
			panelActValues.add(numfieldSetPos);
		} catch (Exception ex) {
			CAT.error(ex.toString());
			ex.printStackTrace(System.err);
		}

		// action panel
		actionPanel.setActionText(textBundle.getString("lEMTextPurge5"));
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
		// The Next button starts disabled, and nothing in this class enables it.
		actionPanel.enableButton(false);
		// text border panel
		borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
		textareaNote.setText(textBundle.getString("lEMTextPurge1"));
		textareaNote.setPreferredLines(5);
		textareaNote.setEditable(false);
		// The wrapper puts 10-pixel inner insets on every side of the note text.
		ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textareaNote);
		cswNote.setInnerInsets(10, 10, 10, 10);
		borderpanelNote.add(cswNote);

		// confirmation panel
		confirmPanel
				.setActionText(textBundle.getString("lEMTextPurgeChargeDone"));
		confirmPanel.setButtonText(textBundle.getString("lEMTextYes"));

		// assemble all
		// border act values panel
		borderPanelActValues.add(panelActValues, BorderLayout.NORTH);
		// The three parts are stacked top to bottom by these BorderLayout constraints: values,
		// then the action panel, then the confirmation panel.
		panelNorth.add(borderPanelActValues, BorderLayout.NORTH); // north
		panelNorth.add(actionPanel, BorderLayout.CENTER); // center
		panelNorth.add(confirmPanel, BorderLayout.SOUTH);

		// this step
		this.add(panelNorth, java.awt.BorderLayout.NORTH);
		this.add(borderpanelNote, BorderLayout.SOUTH);
	}

	/**
	 * Updates the texts for the new locale.
	 */
	public void changeLocale(Locale locale) {
		// The locale argument is not read here. The method re-reads from textBundle the same keys
		// that jbInit used. If one key fails, the remaining updates are skipped and only a warning
		// is logged.
		try {
			borderPanelActValues.setTitleString(textBundle
					.getString("lEMTextActValues"));
			textareaNote.setText(textBundle.getString("lEMTextPurge1"));
			borderpanelNote.setTitleString((textBundle.getString("lEMTextNote")));
			actionPanel.setActionText(textBundle.getString("lEMTextPurge5"));
			actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
			confirmPanel
					.setActionText(textBundle.getString("lEMTextPurgeChargeDone"));
			confirmPanel.setButtonText(textBundle.getString("lEMTextYes"));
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
		// Six entries: help for this step's help id (the same one jbInit sets), three disabled
		// slots, previous, and end.
		menuActions = new MenuAction[6];
		menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase3_melt_cushion");
		menuActions[1] = buttonPanel.getMenuActionDisabled();
		menuActions[2] = buttonPanel.getMenuActionDisabled();
		menuActions[3] = buttonPanel.getMenuActionDisabled();
		menuActions[4] = buttonPanel.getMenuActionPrev();
		menuActions[5] = buttonPanel.getMenuActionEnd();
	}

}
