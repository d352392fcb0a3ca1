/*
 * Builds the wizard step shown before starting the machine: live read-only screw pressure,
 * velocity and position, the old and current hold pressure, an action panel with its button
 * disabled, and a note area. The constructor runs jbInit once. jbInit resolves each machine
 * variable through hmiService, casts it to SysVarTextObject and binds the display field by that
 * variable's name. The actual-value and set-value groups sit in separate try blocks, so a failed
 * lookup in one group does not stop the other. changeLocale re-reads the same bundle keys later,
 * and createMenuActions fills the six soft-key slots.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * 
 * EasyMold Wizard "Start machine" step panel
 * 
 */
public class EasyMoldWizardStartMachine3Panel extends AbsEMWizardPanel {

	// members
	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();

	private KBorderPanelSmall borderpanelStart = new KBorderPanelSmall(); //TODO inactive panel
	private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall();
	private KBorderPanelSmall borderPanelSetValues = new KBorderPanelSmall();
	private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();

	private KvTextAreaStd textareaStart = new KvTextAreaStd(); //TODO inactive field?
	private KvTextAreaStd textareaNote = new KvTextAreaStd();

	private KNumFieldText numfieldActPress = new KNumFieldText();
	private KNumFieldText numfieldActVel = new KNumFieldText();
	private KNumFieldText numfieldActPos = new KNumFieldText();
	private KNumFieldText numfieldSetActPress = new KNumFieldText();
	private KNumFieldText numfieldSetOldPress = new KNumFieldText();

	private KvPanel panelActValues = new KvPanel();
	private KvPanel panelSetValues = new KvPanel();
	private KvPanel panelPress = new KvPanel();

	private KvPanel panelNorth = new KvPanel();

	private KvLabel textPressure = new KvLabel();

	// constructor
	public EasyMoldWizardStartMachine3Panel() {
		// If jbInit throws, the error is logged and printed, and the panel keeps only the
		// components added before the failure.
		try {
			jbInit();
		} catch (Exception e) {
			CAT.error(e.toString());
			e.printStackTrace();
		}
	}

	// HELPER METHODS
	/**
	 * Initializes the components.
	 */
	private void jbInit() throws Exception {
		// The help id here is the same string createMenuActions passes to getMenuActionHelp.
		super.sStepTitleKey = "lEMTextPhase33Start";
		helpId = "easymold.phase3_inject2"; //$NON-NLS-1$

		//act values;
		try {
			borderPanelActValues.setTitleString(textBundle
					.getString("lEMTextActValues"));

			// The lookup result is cast to SysVarTextObject and only its name is bound; a lookup
			// that fails or returns another type aborts the rest of this block, so later fields
			// stay unbound and panelActValues may stay empty.
			KVariable kvar = hmiService
					.getVariable("Injection1.sv_rScrewVelocity"); //$NON-NLS-1$
			numfieldActVel.setVariable(((SysVarTextObject)kvar).getName());
			// Each field is display-only: it is neither editable nor enabled.
			numfieldActVel.setEditable(false);
			numfieldActVel.setEnabled(false);
			numfieldActVel.setJustificationText(33);

			kvar = hmiService
					.getVariable("Injection1.sv_rScrewPosition"); //$NON-NLS-1$
			numfieldActPos.setVariable(((SysVarTextObject)kvar).getName());
			numfieldActPos.setEditable(false);
			numfieldActPos.setEnabled(false);
			numfieldActPos.setJustificationText(33);

			kvar = hmiService.getVariable("Injection1.sv_rActPressure"); //$NON-NLS-1$
			numfieldActPress.setVariable(((SysVarTextObject)kvar).getName());
			numfieldActPress.setEditable(false);
			numfieldActPress.setEnabled(false);
			numfieldActPress.setJustificationText(33);

			// The fields are set up as velocity, position, pressure but added as pressure,
			// velocity, position, and the add order decides where they appear.
			panelActValues.setLayout(new KvsGridLayout(1, 3));
			panelActValues.add(numfieldActPress);
			panelActValues.add(numfieldActVel);
			panelActValues.add(numfieldActPos);
		} catch (Exception e) {
			CAT.error(e.toString());
			e.printStackTrace(System.err);
		}

		//set values
		try {
			// A second try block so the set values still load when the actual-value block failed.
			KVariable kvar;

			borderPanelSetValues.setTitleString(textBundle
					.getString("lEMTextSetValues"));
			borderPanelSetValues.setInnerInsets(10, 10, 10, 10);

			// Old and current hold pressure are both shown read-only; neither can be entered on
			// this step.
			kvar = hmiService.getVariable("EasyMold.sv_OldHoldPressure"); //$NON-NLS-1$
			numfieldSetOldPress.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetOldPress.setEditable(false);
			numfieldSetOldPress.setEnabled(false);
			numfieldSetOldPress
					.setJustificationText(33);

			kvar = hmiService.getVariable("EasyMold.sv_ActHoldPressure"); //$NON-NLS-1$
			numfieldSetActPress.setVariable(((SysVarTextObject)kvar).getName());
			numfieldSetActPress.setEditable(false);
			numfieldSetActPress.setEnabled(false);
			numfieldSetActPress
					.setJustificationText(33);

			textPressure.setText(textBundle
					.getString("lEMTextSetValuesHoldPressure"));
			textPressure.setJustification(32);

			// Label, old value and current value are added in that order into the same kind of (1,
			// 3) grid as the actual values.
			panelPress.setLayout(new KvsGridLayout(1, 3));
			panelPress.add(textPressure);
			panelPress.add(numfieldSetOldPress);
			panelPress.add(numfieldSetActPress);
			
			panelSetValues.setLayout(new KvsGridLayout(1, 1));
			panelSetValues.add(panelPress);

		} catch (Exception e) {
			// Unlike the block above, this catch writes nothing to CAT and only prints the stack
			// trace.
			e.printStackTrace(System.err);
		}

		//inactive things
		borderpanelStart.setTitleString(textBundle
				.getString("lEMTextStart2")); //$NON-NLS-1$
		// The code from here on is outside any try, so a missing bundle key throws out of jbInit
		// and skips all the layout assembly below.
		borderpanelStart.setInnerInsets(10, 10, 10, 10);

		textareaStart.setEditable(false);
		textareaStart.setText(textBundle.getString("lEMTextStart1")); //$NON-NLS-1$
		textareaNote.setText(textBundle.getString("lEMTextStartNote")); //$NON-NLS-1$
		textareaNote.setPreferredLines(5);
		textareaNote.setEditable(false);

		//actionPanel
		actionPanel.setActionText("\n" + textBundle //$NON-NLS-1$
				.getString("lEMTextStart1")); //$NON-NLS-1$
		// The action text repeats the lEMTextStart1 text, starting with a newline, and the button
		// stays disabled on this step.
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart")); //$NON-NLS-1$
		actionPanel.enableButton(false); //disable next button

		// csw2 puts an inset of 10 on each side around the note area before it goes into
		// borderpanelNote.
		ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
		csw2.setInnerInsets(10, 10, 10, 10);

		borderpanelNote.setTitleString(textBundle.getString("lEMTextNote")); //$NON-NLS-1$

		// Actual values go north, set values centre and the action panel south inside panelNorth,
		// which sits at the top of this panel with the note below it in the centre.
		borderPanelActValues.add(panelActValues, BorderLayout.NORTH);
		borderPanelSetValues.add(panelSetValues, BorderLayout.NORTH);
		borderpanelStart.add(new ComponentSpaceWrapper(textareaStart),
				BorderLayout.NORTH);

		panelNorth.add(borderPanelActValues, BorderLayout.NORTH);
		panelNorth.add(borderPanelSetValues, BorderLayout.CENTER);
		panelNorth.add(actionPanel, BorderLayout.SOUTH);

		this.add(panelNorth, BorderLayout.NORTH);
		borderpanelNote.add(csw2);
		this.add(borderpanelNote, BorderLayout.CENTER);

	}

	/**
	 * The locale argument is not used; the texts are re-read from textBundle with the same keys as
	 * jbInit, all in one try, so the first failing key stops the remaining updates and is logged
	 * only as a warning.
	 */
	public void changeLocale(Locale locale) {
		try {
			borderpanelStart.setTitleString(textBundle
					.getString("lEMTextStart2")); //$NON-NLS-1$
			textareaStart.setText(textBundle.getString("lEMTextStart1")); //$NON-NLS-1$
			borderPanelActValues.setTitleString(textBundle
					.getString("lEMTextActValues"));
			borderPanelSetValues.setTitleString(textBundle
					.getString("lEMTextSetValues"));
			textPressure.setText(textBundle
					.getString("lEMTextSetValuesHoldPressure"));
			actionPanel.setActionText("\n"
					+ textBundle.getString("lEMTextStart1")); //$NON-NLS-1$
			actionPanel.setButtonText(textBundle
					.getString("lEMTextButtonStart")); //$NON-NLS-1$
			textareaNote.setText(textBundle.getString("lEMTextStartNote")); //$NON-NLS-1$
			borderpanelNote.setTitleString(textBundle.getString("lEMTextNote")); //$NON-NLS-1$
		} catch (Exception e) {
			CAT.warn(e.getLocalizedMessage());
		}

	}

	/**
	 * Slot 0 is help, slots 1 to 3 are disabled, 4 is previous and 5 is end.
	 */
	protected void createMenuActions() {
		menuActions = new MenuAction[6];

		menuActions[0] = buttonPanel
				.getMenuActionHelp("easymold.phase3_inject2"); //$NON-NLS-1$

		menuActions[1] = buttonPanel.getMenuActionDisabled();
		menuActions[2] = buttonPanel.getMenuActionDisabled();
		menuActions[3] = buttonPanel.getMenuActionDisabled();
		menuActions[4] = buttonPanel.getMenuActionPrev();
		menuActions[5] = buttonPanel.getMenuActionEnd();

	}

}
