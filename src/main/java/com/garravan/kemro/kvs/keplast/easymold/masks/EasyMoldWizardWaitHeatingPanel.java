/*
 * Builds the wizard step that waits for heating. An action panel shows the waiting text with its
 * Next button disabled. Below it are two read-only rows with the typical melt set temperature and
 * a heating-zone actual temperature, each with a °C label, and a note area sits at the bottom. The
 * constructor runs jbInit once. changeLocale refreshes the bundle texts, and createMenuActions
 * leaves only help and end active.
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
import com.garravan.kemro.kvs.keplast.layout.HorizontalRatioLayout;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * 
 * EasyMold Wizard "Wait heating" step panel
 * 
 */
public class EasyMoldWizardWaitHeatingPanel extends AbsEMWizardPanel {

	// members
	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();

	private KBorderPanelSmall borderpanelHeating = new KBorderPanelSmall();
	private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();

	private KvTextAreaStd textareaNote = new KvTextAreaStd();

	private KvPanel panelTempFields = new KvPanel();
	private KNumFieldText numfieldTempAct = new KNumFieldText();
	private KNumFieldText numfieldTempSet = new KNumFieldText();
	private KvsNumField numfieldActTemp = new KvsNumField();
	private KvsNumField numfieldSetTemp = new KvsNumField();
	private KvLabel text1 = new KvLabel();
	private KvLabel text2 = new KvLabel();
	private KvLabel text12 = new KvLabel();
	private KvLabel text22 = new KvLabel();
	private KvPanel panelSetTemp = new KvPanel();
	private KvPanel panelActTemp = new KvPanel();
	private KvPanel panelNorth = new KvPanel();

	// constructor
	public EasyMoldWizardWaitHeatingPanel() {
		// On failure only the exception text is logged, and the panel keeps whatever was added
		// before the exception.
		try {
			jbInit();
		} catch (Exception e) {
			CAT.error(e.toString());
		}
	}

	// HELPER METHODS
	/**
	 * Initializes the components.
	 */
	private void jbInit() throws Exception {

		super.sStepTitleKey = "lEMTextPhase1HeatingMelt";
		helpId = "easymold.phase1_heating"; //$NON-NLS-1$

		borderpanelHeating.setTitleString(textBundle
				.getString("lEMTextTempInc")); //$NON-NLS-1$
		borderpanelNote.setTitleString(textBundle.getString("lEMTextNote")); //$NON-NLS-1$

		KvPanel panelSouth = new KvPanel();
		panelSouth.setLayout(new BorderLayout(10, 10));

		// The two rows (set, then actual) go into panelTempFields, and each row holds label, value
		// and unit in add order.
		panelTempFields.setLayout(new KvsGridLayout(1, 2));
		panelSetTemp.setLayout(new KvsGridLayout(1, 3));
		panelActTemp.setLayout(new KvsGridLayout(1, 3));

		actionPanel.setActionText("\n" + //$NON-NLS-1$
				textBundle.getString("lEMTextHeatingUpWait")); //$NON-NLS-1$
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext")); //$NON-NLS-1$
		// The Next button starts disabled, matching the waiting text.
		actionPanel.enableButton(false); //disable next button

		// The set temperature is bound straight from a fixed variable path, with no hmiService
		// lookup and no cast, unlike the actual temperature.
		numfieldSetTemp
				.setVariable("EasyMold.sv_EasyMold_MeltTemperature.rTypical"); //$NON-NLS-1$
		numfieldSetTemp.setEditable(false);
		numfieldSetTemp.setEnabled(false);
		numfieldSetTemp.setPreferredColumns(6);

		KvPanel dummy = new KvPanel();
		// special horizontal layout with a 63/37 ratio
		dummy.setLayout(new HorizontalRatioLayout(new int[] { 63, 37 }));
		dummy.add(numfieldTempAct);
		try {
			// If this lookup or cast throws, the column width and binding are both skipped, but
			// numfieldActTemp is still added to panelActTemp below as an unbound field.
			KVariable kvar = hmiService
					.getVariable("HeatingNozzle1.sv_Zone2.prActTemp^");
			numfieldActTemp.setPreferredColumns(6);
			numfieldActTemp.setVariable(((SysVarTextObject)kvar).getName());
			numfieldActTemp.setEditable(false);
			numfieldActTemp.setEnabled(false);
		} catch (Exception e) {
			CAT.error(e.toString());
		}
		dummy.add(numfieldTempSet);

		text1.setText(textBundle.getString("lEMTextsetTemp")); //$NON-NLS-1$
		text1.setJustification(32);
		// The unit labels are fixed strings, not bundle texts, so changeLocale leaves them
		// unchanged.
		text12.setText("°C");
		text12.setJustification(32);

		text2.setText(textBundle.getString("lEMTextActTemp")); //$NON-NLS-1$
		text2.setJustification(32);
		text22.setText("°C");
		text22.setJustification(32);

		panelSetTemp.add(text1);
		panelSetTemp.add(numfieldSetTemp);
		panelSetTemp.add(text12);

		panelActTemp.add(text2);
		panelActTemp.add(numfieldActTemp);
		panelActTemp.add(text22);

		// Empty KvPanels to the west and south act as spacing around the temperature grid.
		panelSouth.add(new KvPanel(), BorderLayout.WEST);
		panelSouth.add(panelTempFields, BorderLayout.CENTER);
		panelSouth.add(new KvPanel(), BorderLayout.SOUTH);

		panelTempFields.add(panelSetTemp);
		panelTempFields.add(panelActTemp);

		// cswCheck puts an inset of 10 on each side around the temperature block.
		ComponentSpaceWrapper cswCheck = new ComponentSpaceWrapper(panelSouth);
		cswCheck.setInnerInsets(10, 10, 10, 10);

		panelNorth.add(cswCheck, BorderLayout.SOUTH);

		panelNorth.add(actionPanel, BorderLayout.NORTH);

		panelNorth.add(cswCheck, BorderLayout.SOUTH);

		// The note area is three lines, read-only, and sits at the top of borderpanelNote, which
		// goes at the bottom of this panel.
		textareaNote.setPreferredLines(3);
		textareaNote.setEditable(false);
		textareaNote.setText(textBundle.getString("lEMTextHeatingUpNote")); //$NON-NLS-1$
		ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
		csw2.setInnerInsets(10, 10, 10, 10);
		borderpanelNote.add(csw2, BorderLayout.NORTH);

		this.add(panelNorth, BorderLayout.NORTH);
		this.add(borderpanelNote, BorderLayout.SOUTH);

	}

	/**
	 * The locale argument is not used; the texts come from textBundle, and a failure in the single
	 * try stops the remaining updates and logs a warning.
	 */
	public void changeLocale(Locale locale) {
		try {
			borderpanelHeating.setTitleString(textBundle
					.getString("lEMTextTempInc")); //$NON-NLS-1$
			borderpanelNote.setTitleString(textBundle.getString("lEMTextNote")); //$NON-NLS-1$

			text1.setText(textBundle.getString("lEMTextsetTemp")); //$NON-NLS-1$
			text2.setText(textBundle.getString("lEMTextActTemp")); //$NON-NLS-1$
			actionPanel.setActionText("\n"
					+ textBundle.getString("lEMTextHeatingUpWait")); //$NON-NLS-1$
			actionPanel
					.setButtonText(textBundle.getString("lEMTextButtonNext")); //$NON-NLS-1$
			textareaNote
					.setText(textBundle.getString("lEMTextHeatingUpNote")); //$NON-NLS-1$

		} catch (Exception e) {
			CAT.warn(e.getLocalizedMessage());
		}
	}

	/**
	 * Only slot 0 (help) and slot 5 (end) are active; slots 1 to 4 are all disabled, including
	 * slot 4, which is previous on the start-machine step.
	 */
	protected void createMenuActions() {
		menuActions = new MenuAction[6];

		menuActions[0] = buttonPanel
				.getMenuActionHelp("easymold.phase1_heating"); //$NON-NLS-1$

		menuActions[1] = buttonPanel.getMenuActionDisabled();
		menuActions[2] = buttonPanel.getMenuActionDisabled();
		menuActions[3] = buttonPanel.getMenuActionDisabled();
		menuActions[4] = buttonPanel.getMenuActionDisabled();
		menuActions[5] = buttonPanel.getMenuActionEnd();

	}

}
