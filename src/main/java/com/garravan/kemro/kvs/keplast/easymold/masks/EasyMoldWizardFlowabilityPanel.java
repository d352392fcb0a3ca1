/*
 * Builds the wizard step for the flowability measurement, where the operator watches the screw's
 * actual pressure, velocity and position while an injection is run. The constructor calls jbInit,
 * which binds three read-only number fields to PLC variables looked up through hmiService and lays
 * out the fixed texts. It also assembles the action panel, the confirm panel and a note. The step
 * title key, help id, text bundle and menu actions all feed state held in AbsEMWizardPanel.
 * changeLocale re-reads every shown text from textBundle, and createMenuActions fills the six
 * function-key slots.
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

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * Denne klasse danner den grafiske fremstilling af flytbarhedstesten i guiden.
 * Her vises de aktuelle værdier for tryk, hastighed og position af skruen.
 */
public class EasyMoldWizardFlowabilityPanel extends AbsEMWizardPanel {

	/**
	 * Its button starts disabled in jbInit, so this step cannot be left through it until other
	 * code enables it.
	 */
	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
	private KBorderPanelSmall brdpanelNote = new KBorderPanelSmall();
	private KvTextAreaStd textareaNote = new KvTextAreaStd();
	private KvPanel panelNorth = new KvPanel();
	private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall();
	/**
	 * The three actual-value fields are display only: jbInit makes each non-editable and disabled
	 * once bound to its variable.
	 */
	private KNumFieldText numfieldActPress = new KNumFieldText();
	private KNumFieldText numfieldActVel = new KNumFieldText();
	private KNumFieldText numfieldActPos = new KNumFieldText();
	private KvPanel panelActValues = new KvPanel();
	/**
	 * Sits below the action panel and asks the operator to confirm the injection, using the "yes"
	 * text as its button label.
	 */
	private EasyMoldConfirmPanel confirmPanel = new EasyMoldConfirmPanel();

	/**
	 * Constructoren sætter bl.a. trin i guiden og indstiller titlen på trinnet.
	 */
	public EasyMoldWizardFlowabilityPanel() {

		// A failure while building the mask is only logged and printed, so a half-built panel can
		// still be shown.
		try {

			jbInit();
        } catch (Exception ex) {
            CAT.error(ex.toString());
            ex.printStackTrace();
        }
		
	}

    private void jbInit() throws Exception {

    	// Title key and help id are stored in the base class; the help id matches the one passed
    	// to the help action in createMenuActions.
    	sStepTitleKey = "lEMTextFlowability";
    	helpId = "easymold.phase1_flowability";
    	
    	// Kept separate so that a failed variable lookup or cast leaves only the actual-values
    	// block unbound, while the action, confirm and note panels below are still built.
    	try {

	    	borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));

	    	// The result is cast to SysVarTextObject so that its name can be read, because
	    	// setVariable binds by name and not by object.
	    	KVariable kvar = hmiService.getVariable("Injection1.sv_rScrewVelocity");
	    	numfieldActVel.setVariable(((SysVarTextObject) kvar).getName());
	    	numfieldActVel.setEditable(false);
	    	numfieldActVel.setEnabled(false);
	    	numfieldActVel.setJustificationText(33);

	    	kvar = hmiService.getVariable("Injection1.sv_rScrewPosition");
	    	numfieldActPos.setVariable(((SysVarTextObject) kvar).getName());
	    	numfieldActPos.setEditable(false);
	    	numfieldActPos.setEnabled(false);
	    	numfieldActPos.setJustificationText(33);

	    	kvar = hmiService.getVariable("Injection1.sv_rActPressure");
	    	numfieldActPress.setVariable(((SysVarTextObject) kvar).getName());
	    	numfieldActPress.setEditable(false);
	    	numfieldActPress.setEnabled(false);
	    	numfieldActPress.setJustificationText(33);

	    	// One row of three columns, filled left to right as pressure, velocity, position.
	    	KvsGridLayout gridLayout1 = new KvsGridLayout(1, 3);
	    	panelActValues.setLayout(gridLayout1);
	    	panelActValues.add(numfieldActPress);
	    	panelActValues.add(numfieldActVel);
	    	panelActValues.add(numfieldActPos);
    	} catch(Exception e) {
    		CAT.error(e.toString());
            e.printStackTrace(System.err);
    	}

    	actionPanel.setActionText(textBundle.getString("lEMTextMeasFlowability"));
    	actionPanel.setImage(emwBmp);
    	actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
    	actionPanel.enableButton(false);
    	
    	textareaNote.setText(textBundle.getString("lEMTextFlowabilityNote"));
    	textareaNote.setPreferredLines(5);
    	textareaNote.setEditable(false);
    	brdpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
    	// Wraps the note area with 10-pixel insets on every side before it goes into its titled
    	// border.
    	ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textareaNote);
    	cswNote.setInnerInsets(10, 10, 10, 10);
    	brdpanelNote.add(cswNote);

    	confirmPanel.setActionText(textBundle.getString("lEMTextFlowabilityInject"));
    	confirmPanel.setButtonText(textBundle.getString("lEMTextYes"));

    	// Stacks the actual values at the top, the action panel in the middle and the confirm
    	// question below, then places the note at the bottom of the mask.
    	borderPanelActValues.add(panelActValues, BorderLayout.NORTH);
    	panelNorth.add(borderPanelActValues, BorderLayout.NORTH);
    	panelNorth.add(actionPanel, BorderLayout.CENTER);
    	panelNorth.add(confirmPanel, BorderLayout.SOUTH);

    	this.add(panelNorth, BorderLayout.NORTH);
    	this.add(brdpanelNote, BorderLayout.SOUTH);

    }

    /**
	 * Teksterne sættes her på ny fra tekstbundtet, på grundlag af sproget,
	 * som operatøren har valgt maskinen til at benytte.
	 */
    public void changeLocale(Locale locale) {
    	// Any missing key stops the remaining updates: texts set before the failing key switch
    	// language, the later ones keep their old text, and only a warning is logged.
    	try {
        	actionPanel.setActionText(textBundle.getString("lEMTextMeasFlowability"));
        	actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
        	brdpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
    		textareaNote.setText(textBundle.getString("lEMTextFlowabilityNote"));
    		confirmPanel.setActionText(textBundle.getString("lEMTextFlowabilityInject"));
        	confirmPanel.setButtonText(textBundle.getString("lEMTextYes"));
        	borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
    	} catch (Exception ex) { CAT.warn(ex.getLocalizedMessage()); }
    }

    /**
	 * Denne metode danner det aktive sæt af funktionsknapper som optræder på denne maske.
	 */
    protected void createMenuActions() {
    	// Six fixed slots for the function keys. Only help (first) and end (last) are active here,
    	// while the four middle slots are disabled, so this step offers no back action.
    	menuActions = new MenuAction[6];
    	menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase1_flowability");
    	menuActions[1] = buttonPanel.getMenuActionDisabled();
    	menuActions[2] = buttonPanel.getMenuActionDisabled();
    	menuActions[3] = buttonPanel.getMenuActionDisabled();
    	menuActions[4] = buttonPanel.getMenuActionDisabled();
    	menuActions[5] = buttonPanel.getMenuActionEnd();
    }

}
