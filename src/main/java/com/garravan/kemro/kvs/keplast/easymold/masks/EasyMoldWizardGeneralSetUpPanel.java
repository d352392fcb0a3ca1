/*
 * Shows the last checklist before injection starts: seven label/checkbox rows for mold height,
 * mold protection, mold temperature, ejector, cores, dried material and hot runner. The operator
 * must tick these before the wizard goes on. jbInit builds the rows and a read-only field showing
 * the typical mold temperature. getState combines the checkboxes into one pass/fail answer, and
 * resetState clears them. setIsHotrunner decides whether the hot-runner row is shown and whether
 * it counts in getState. A note panel at the bottom starts hidden, and changeLocale sets its text
 * together with every other label.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KTextCheckUnitStd;
import com.garravan.kemro.kvs.widgets.KvsNumField;

import espial.awt.guidef.BooleanDef;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * Denne klasse udgør maskens Framework.
 * Heri bliver kontrol afkrydsnings- bokse m.m. placeret
 * med mulighed for en sidste tilmelding før start af indsprøjtningen.
 */
public class EasyMoldWizardGeneralSetUpPanel extends AbsEMWizardPanel {

	/**
	 * Unlike the flowability step, its next button is enabled from the start, so it does not
	 * depend on the checkboxes being ticked.
	 */
	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
	private KBorderPanelSmall borderpanelCheck = new KBorderPanelSmall();
	private KBorderPanelSmall borderpanelNotice = new KBorderPanelSmall();
	private KTextCheckUnitStd chkboxMoldHeightOk = new KTextCheckUnitStd();
	private KTextCheckUnitStd chkboxMoldProtectOk = new KTextCheckUnitStd();
	private KTextCheckUnitStd chkboxMoldTempOk = new KTextCheckUnitStd();
	private KTextCheckUnitStd chkboxEjectorActive = new KTextCheckUnitStd();
	private KTextCheckUnitStd chkboxCoresOk = new KTextCheckUnitStd();
	private KTextCheckUnitStd chkboxHotrunnerOk = new KTextCheckUnitStd();
	private KTextCheckUnitStd chkboxDry = new KTextCheckUnitStd();
	/**
	 * Bound by name to the typical mold temperature and shown read-only inside the temperature
	 * row.
	 */
	private KvsNumField numfieldTemp = new KvsNumField();
	private KvTextAreaStd textAreaNote = new KvTextAreaStd();
	private KvPanel panelTemp = new KvPanel();
	private KvPanel panelTempText = new KvPanel();
	private KvPanel panelTempTextCheck = new KvPanel();
	private KvPanel panel1 = new KvPanel();
	private KvPanel panel2 = new KvPanel();
	private KvPanel panel4 = new KvPanel();
	private KvPanel panel5 = new KvPanel();
	private KvPanel panel6 = new KvPanel();
	private KvPanel panel7 = new KvPanel();
	private KvPanel panelNorth = new KvPanel();
	private KvLabel text1 = new KvLabel();
	private KvLabel text2 = new KvLabel();
	private KvLabel text3 = new KvLabel();
	private KvLabel text32 = new KvLabel();
	private KvLabel text4 = new KvLabel();
	private KvLabel text5 = new KvLabel();
	private KvLabel text6 = new KvLabel();
	private KvLabel text7 = new KvLabel();
	/**
	 * These seven checkboxes hold the operator's answers read by getState and cleared by
	 * resetState; textB6 belongs to the hot-runner row.
	 */
	private KvDialogCheckBox textB1 = new KvDialogCheckBox();
	private KvDialogCheckBox textB2 = new KvDialogCheckBox();
	private KvDialogCheckBox textB3 = new KvDialogCheckBox();
	private KvDialogCheckBox textB4 = new KvDialogCheckBox();
	private KvDialogCheckBox textB5 = new KvDialogCheckBox();
	private KvDialogCheckBox textB6 = new KvDialogCheckBox();
	private KvDialogCheckBox textB7 = new KvDialogCheckBox();
	/**
	 * Defaults to false, so the hot-runner box is ignored by getState until setIsHotrunner(true)
	 * is called.
	 */
	private boolean isHotrunner = false;

    /**
	 * Constructoren sætter bl.a. trin i guiden og indstiller titlen på trinnet.
	 */
    public EasyMoldWizardGeneralSetUpPanel() {

    	// Construction errors are logged and printed rather than thrown, so the wizard still gets
    	// a panel instance.
    	try {

    		jbInit();
        } catch (Exception ex) {
            CAT.error(ex.toString());
            ex.printStackTrace();
        }

    }

    private void jbInit() throws Exception {

    	sStepTitleKey = "lEMTextPhase13Verification";
    	helpId = "easymold.phase1_conditions";

    	borderpanelCheck.setTitleString(textBundle.getString("lEMTextCheck"));
    	borderpanelCheck.setInnerInsets(10, 10, 10, 10);
    	// One row of two columns for the checklist; only the left-hand panel is added to it in
    	// jbInit.
    	borderpanelCheck.setLayout(new KvsGridLayout(1, 2));

    	// The note panel is hidden at start; nothing in this file makes it visible again.
    	borderpanelNotice.setVisible(false);
    	borderpanelNotice.setTitleString(textBundle.getString("lEMTextNote"));
    	borderpanelNotice.setInnerInsets(5, 5, 5, 5);

    	KvPanel panelLeft = new KvPanel();
    	// Seven rows of two cells with a vertical gap of 2; each row gets a label panel followed
    	// by its checkbox.
    	panelLeft.setLayout(new KvsGridLayout(7, 2, 0, 2));
    	panelTempTextCheck.setLayout(new KvsGridLayout(1, 3));
    	panel1.setLayout(new KvsGridLayout(1, 2));
    	panel2.setLayout(new KvsGridLayout(1, 2));
    	panel4.setLayout(new KvsGridLayout(1, 2));
    	panel5.setLayout(new KvsGridLayout(1, 2));
    	panel6.setLayout(new KvsGridLayout(1, 2));
    	panel7.setLayout(new KvsGridLayout(1, 2));

    	textAreaNote.setText("");
    	textAreaNote.setEditable(false);

    	numfieldTemp.setVariable("EasyMold.sv_EasyMold_MoldTemperature.rTypical");
    	numfieldTemp.setEditable(false);
    	numfieldTemp.setEnabled(false);

    	text1.setText(textBundle.getString("lEMTextMoldHeight"));
    	text1.setJustification(32);
    	text2.setText(textBundle.getString("lEMTextProtectSet"));
    	text2.setJustification(32);
    	text3.setText(textBundle.getString("lEMTextTempReached1"));
    	text3.setJustification(32);
    	text32.setText(textBundle.getString("lEMTextTempReached2"));
    	text32.setJustification(32);
    	text4.setText(textBundle.getString("lEMTextEjectorActivated"));
    	text4.setJustification(32);
    	text5.setText(textBundle.getString("lEMTextCoresSet"));
    	text5.setJustification(32);
    	text6.setText(textBundle.getString("lEMTextHotRunnerHeated"));
    	text6.setJustification(32);
    	text7.setText(textBundle.getString("lEMTextMaterialDried"));
    	text7.setJustification(32);

    	actionPanel.setActionText(textBundle.getString("lEMTextStartConditions"));
    	actionPanel.setImage(emwBmp);
    	actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
    	actionPanel.enableButton(true);

    	// The temperature row shows a label, the typical temperature value, then the second half
    	// of the sentence from text32.
    	panelTemp.add(text3, BorderLayout.WEST);
    	panelTemp.add(numfieldTemp, BorderLayout.EAST);
    	panelTempText.add(panelTemp, BorderLayout.WEST);
    	panelTempText.add(text32, BorderLayout.WEST);
    	panelTempTextCheck.add(panelTemp, BorderLayout.WEST);
    	panelTempTextCheck.add(text32, BorderLayout.CENTER);
    	panel1.add(text1, BorderLayout.WEST);
    	panel2.add(text2, BorderLayout.WEST);
    	panel4.add(text4, BorderLayout.WEST);
    	panel5.add(text5, BorderLayout.WEST);
    	panel6.add(text6, BorderLayout.WEST);
    	panel7.add(text7, BorderLayout.WEST);
    	// Rows are added in pairs, label then checkbox, so the order of the add calls sets each
    	// row's place in the grid.
    	panelLeft.add(panel1);
    	panelLeft.add(textB1, BorderLayout.WEST);
    	panelLeft.add(panel2);
    	panelLeft.add(textB2, BorderLayout.WEST);
    	panelLeft.add(panelTempTextCheck);
    	panelLeft.add(textB3, BorderLayout.WEST);
    	panelLeft.add(panel4);
    	panelLeft.add(textB4, BorderLayout.WEST);
    	panelLeft.add(panel5);
    	panelLeft.add(textB5, BorderLayout.WEST);
    	// The dried-material row comes before the hot-runner row, so the row that setIsHotrunner
    	// may hide is always last and hiding it leaves no gap between the others.
    	panelLeft.add(panel7);
    	panelLeft.add(textB7, BorderLayout.WEST);
    	panelLeft.add(panel6);
    	panelLeft.add(textB6, BorderLayout.WEST);

    	borderpanelCheck.add(panelLeft);

    	// The checklist goes at the top of the north panel and the action panel below it.
    	panelNorth.add(actionPanel, BorderLayout.SOUTH);
    	panelNorth.add(borderpanelCheck, BorderLayout.NORTH);

    	this.add(panelNorth, BorderLayout.NORTH);
    	this.add(borderpanelNotice, BorderLayout.SOUTH);

    	// The note text area is wrapped for spacing and placed at the top of the hidden note
    	// panel.
    	borderpanelNotice.add(new ComponentSpaceWrapper(textAreaNote), BorderLayout.NORTH);

    }

    /**
	 * Teksterne sættes her på ny fra tekstbundtet, på grundlag af sproget,
	 * som operatøren har valgt maskinen til at benytte.
	 */
    public void changeLocale(Locale locale) {
    	// The note text and the checkbox-unit texts are filled only here, not in jbInit. A missing
    	// key stops the remaining updates and is only logged as a warning.
    	try {
        	borderpanelCheck.setTitleString(textBundle.getString("lEMTextCheck"));
        	chkboxMoldHeightOk.setText(textBundle.getString("lEMTextMoldHeight"));
        	chkboxMoldProtectOk.setText(textBundle.getString("lEMTextProtectSet"));
        	chkboxMoldTempOk.setText(textBundle.getString("lEMTextTempReached1"));
        	chkboxEjectorActive.setText(textBundle.getString("lEMTextEjectorActivated"));
        	chkboxCoresOk.setText(textBundle.getString("lEMTextCoresSet"));
        	chkboxHotrunnerOk.setText(textBundle.getString("lEMTextHotRunnerHeated"));
        	chkboxDry.setText(textBundle.getString("lEMTextMeltHeated"));
        	chkboxMoldHeightOk.setTextUnit(textBundle.getString("lEMTextYes"));
        	chkboxMoldProtectOk.setTextUnit(textBundle.getString("lEMTextYes"));
        	chkboxMoldTempOk.setTextUnit(textBundle.getString("lEMTextYes"));
        	chkboxEjectorActive.setTextUnit(textBundle.getString("lEMTextYes"));
        	chkboxCoresOk.setTextUnit(textBundle.getString("lEMTextYes"));
        	chkboxHotrunnerOk.setTextUnit(textBundle.getString("lEMTextYes"));
        	chkboxDry.setTextUnit(textBundle.getString("lEMTextYes"));
        	textAreaNote.setText(textBundle.getString("lEMTextAutoCharge"));
        	borderpanelNotice.setTitleString(textBundle.getString("lEMTextNote"));
        	text1.setText(textBundle.getString("lEMTextMoldHeight"));
        	text2.setText(textBundle.getString("lEMTextProtectSet"));
        	text3.setText(textBundle.getString("lEMTextTempReached1"));
        	text32.setText(textBundle.getString("lEMTextTempReached2"));
        	text4.setText(textBundle.getString("lEMTextEjectorActivated"));
        	text5.setText(textBundle.getString("lEMTextCoresSet"));
        	text6.setText(textBundle.getString("lEMTextHotRunnerHeated"));
        	text7.setText(textBundle.getString("lEMTextMaterialDried"));
    		actionPanel.setActionText(textBundle.getString("lEMTextStartConditions"));
        	actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
    	} catch (Exception e) { CAT.warn(e.getLocalizedMessage()); }
    }

    /**
	 * Denne metode danner det aktive sæt af funktionsknapper som optræder på denne maske.
	 */
    protected void createMenuActions() {
    	// Same layout as the flowability step, except that slot 4 holds a previous action, so the
    	// operator can step back from this checklist.
    	menuActions = new MenuAction[6];
    	menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase1_conditions");
    	menuActions[1] = buttonPanel.getMenuActionDisabled();
    	menuActions[2] = buttonPanel.getMenuActionDisabled();
    	menuActions[3] = buttonPanel.getMenuActionDisabled();
    	menuActions[4] = buttonPanel.getMenuActionPrev();
    	menuActions[5] = buttonPanel.getMenuActionEnd();
    }

    /**
	 * Denne metode indeholder de checks, som skal foretages før start af selve indsprøjtningen.
	 * Alle afkrydsningsbokse skal være markeret; varmkanalboksen dog kun,
	 * hvis maskinen er udstyret med varmkanal.
	 * @return <code>true</code> hvis alle betingelser er opfyldt,
	 * ellers <code>false</code>.
	 */
    public boolean getState(){
    	// Every box except the hot-runner box must be ticked. The hot-runner box only counts when
    	// isHotrunner is true. Example: with isHotrunner false, six boxes ticked and textB6
    	// unticked, the hot-runner term is false || true, so the result is true. With isHotrunner
    	// true and the same boxes, that term is false and the result is false.
    	if (((BooleanDef) textB1).getState()&&
    		((BooleanDef) textB2).getState()&&
    		((BooleanDef) textB3).getState()&&
    		((BooleanDef) textB4).getState()&&
    		((BooleanDef) textB5).getState()&&
    		(((BooleanDef) textB6).getState() || !isHotrunner) &&
    		((BooleanDef) textB7).getState())
    	        	return true;
    	// Reached when any required box is unticked, including the hot-runner box on a machine
    	// that has one.
    	return false;
    }

    /**
	 * Denne metode anvendes til at nulstille alle afkrydsningsbokse,
	 * dvs. status for afkrydsningsbokse ændres til "ikke valgt".
	 */
    public void resetState(){
    	((BooleanDef) textB1).setState(false);
    	((BooleanDef) textB2).setState(false);
    	((BooleanDef) textB3).setState(false);
    	((BooleanDef) textB4).setState(false);
    	((BooleanDef) textB5).setState(false);
    	((BooleanDef) textB6).setState(false);
		((BooleanDef) textB7).setState(false);
    }

    /**
	 * Angiver om maskinen er udstyret med varmkanal, og viser eller skjuler varmkanalboksen.
	 *
	 * @param set erklæring vedr. "Varmkanalsudstyrstsinformation"
	 */
    public void setIsHotrunner(boolean set) {
    	// Hides or shows the whole hot-runner row, both its label panel and its checkbox, since
    	// the label sits in panel6.
    	panel6.setVisible(set);
        ((KvAbstractCheckBox) textB6).setVisible(set);
    	// Stored after the visibility change; getState reads it on its next call to decide whether
    	// textB6 is required.
    	isHotrunner = set;
    	// Repaints the mask so that the row change appears at once.
    	repaint();
    }

}
