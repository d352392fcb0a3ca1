/*
 * A wizard step that shows three read-only numeric values, bound to EasyMold controller variables,
 * inside a titled box. Explanatory text sits above and below the values, and an action panel with
 * an enabled "next" button is placed under the box. The constructor calls jbInit once to load
 * texts from textBundle and nest the panels. changeLocale later reloads the same texts, and
 * createMenuActions fills the six menu slots, of which only retry and end are active.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizardOptimizationValuesPanel extends AbsEMWizardPanel {
	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
	private KBorderPanelSmall borderpanelValues = new KBorderPanelSmall();

	private KvTextAreaStd textareaTop = new KvTextAreaStd();
	private KvTextAreaStd textareaBottom = new KvTextAreaStd();

	private KvPanel panelData = new KvPanel();
	private KvPanel panelFields = new KvPanel();
	private KvPanel panelEmpty = new KvPanel();
	private KvPanel panelNorth = new KvPanel();

	private KNumFieldText numfieldCutOff = new KNumFieldText();
	private KNumFieldText numfieldCoolingTime = new KNumFieldText();
	private KNumFieldText numfieldHoldTime = new KNumFieldText();
	private KNumFieldText numfieldPlastPosition = new KNumFieldText();

	/**
	 * Any exception from jbInit is logged and printed rather than rethrown, so construction always
	 * succeeds. The panel may then be only partly built.
	 */
	public EasyMoldWizardOptimizationValuesPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			CAT.error(ex.toString());
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// This stores the bundle key, not the resolved text, in the field inherited from
		// AbsEMWizardPanel.
		sStepTitleKey = "lEMTextOptimizationValues";

		borderpanelValues.setTitleString(textBundle.getString("lEMTextOptimizationValues2"));

		textareaTop.setEditable(false);
		textareaTop.setPreferredLines(2);
		textareaTop.setText(textBundle.getString("lEMTextOptimizationValues11"));
		// The wrapper puts 10 units of inner spacing around the top text. Only the wrapper is
		// added to the layout, not the bare text area.
		ComponentSpaceWrapper csw = new ComponentSpaceWrapper(textareaTop);
		csw.setInnerInsets(10,10,10,10);

		panelFields.setLayout(new KvsGridLayout(4,1,0,2));
		panelData.setLayout(new KvsGridLayout(1,2));



		// Each field is bound to a variable path under EasyMold.sv_EMWActValues and is made both
		// non-editable and disabled, so the operator can read the value but not change it.
		numfieldCutOff.setVariable("EasyMold.sv_EMWActValues.rCutOffPos");
		numfieldCutOff.setText(textBundle.getString("lEMTextSetValuesPosition"));
		numfieldCutOff.setEditable(false);
		numfieldCutOff.setEnabled(false);

		numfieldCoolingTime.setVariable("EasyMold.sv_EMWActValues.dCoolingTime");
		numfieldCoolingTime.setText(textBundle.getString("lEMTextEndOkCoolingTime"));
		numfieldCoolingTime.setEditable(false);
		numfieldCoolingTime.setEnabled(false);

		numfieldPlastPosition.setVariable("EasyMold.sv_EMWActValues.rPlastStroke");
		numfieldPlastPosition.setText(textBundle.getString("lEMTextEndOkPlastStroke"));
		numfieldPlastPosition.setEditable(false);
		numfieldPlastPosition.setEnabled(false);

		textareaBottom.setEditable(false);
		textareaBottom.setPreferredLines(2);
		textareaBottom.setText(textBundle.getString("lEMTextOptimizationValues12"));
		ComponentSpaceWrapper cswBottom = new ComponentSpaceWrapper(textareaBottom);
		// The bottom text gets 20 units of spacing on its first side instead of 10, which
		// separates it from the value grid above.
		cswBottom.setInnerInsets(20,10,10,10);

		// The leading newline pushes the prompt down one line inside the action panel.
		actionPanel.setActionText("\n" + textBundle.getString("lEMTextPressNext"));
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
		// The next button is active as soon as the step is shown, because no operator input is
		// required first.
		actionPanel.enableButton(true);

		borderpanelValues.add(csw, BorderLayout.NORTH);
		panelFields.add(numfieldCutOff);
		panelFields.add(numfieldCoolingTime);
		panelFields.add(numfieldPlastPosition);
		// panelFields fills the first cell of panelData and panelEmpty the second, so the fields
		// take only part of the box width.
		panelData.add(panelFields);
		panelData.add(panelEmpty);
		borderpanelValues.add(panelData, BorderLayout.CENTER);
		borderpanelValues.add(cswBottom, BorderLayout.SOUTH);

		// The value box is stacked above the action panel, and the whole group is anchored to the
		// top of this panel.
		panelNorth.add(borderpanelValues, BorderLayout.NORTH);
		panelNorth.add(actionPanel, BorderLayout.SOUTH);

		this.add(panelNorth, BorderLayout.NORTH);
	}

	/**
	 * The locale argument is not read; every text is fetched again from textBundle. If a key
	 * fails, the warning is logged and the texts after that key keep their old values.
	 */
	public void changeLocale(Locale locale) {
		try {
			borderpanelValues.setTitleString(textBundle.getString("lEMTextOptimizationValues2"));
			textareaTop.setText(textBundle.getString("lEMTextOptimizationValues11"));
			textareaBottom.setText(textBundle.getString("lEMTextOptimizationValues12"));

			numfieldCutOff.setText(textBundle.getString("lEMTextSetValuesPosition"));
			numfieldCoolingTime.setText(textBundle.getString("lEMTextEndOkCoolingTime"));
			numfieldHoldTime.setText(textBundle.getString("lEMTextEndOkHoldTime"));
			numfieldPlastPosition.setText(textBundle.getString("lEMTextEndOkPlastStroke"));
			actionPanel.setActionText("\n" + textBundle.getString("lEMTextPressNext"));
			actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
		} catch (Exception ex) {
			CAT.warn(ex.getLocalizedMessage());
		}
	}


	/**
	 * Slot positions matter: slots 0 to 3 are disabled, slot 4 is retry and slot 5 is end. Unlike
	 * the filling step, this step has no help entry.
	 */
	protected void createMenuActions() {
    menuActions=new MenuAction[6];
		menuActions[0] = buttonPanel.getMenuActionDisabled();
		menuActions[1] = buttonPanel.getMenuActionDisabled();
		menuActions[2] = buttonPanel.getMenuActionDisabled();
		menuActions[3] = buttonPanel.getMenuActionDisabled();
		menuActions[4] = buttonPanel.getMenuActionRetry();
		menuActions[5] = buttonPanel.getMenuActionEnd();
  }
}
