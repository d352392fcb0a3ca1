/*
 * Builds the final wizard step after a successful run, showing a note and nine read-only result
 * values. jbInit binds each field by full path to one member of the EasyMold.sv_EMWActValues
 * structure and labels it from the text bundle. It stacks the nine fields in a single-column grid
 * and puts that grid in the left cell of a two-cell grid whose right cell is an empty panel. All
 * of this sits in a titled border panel below the action panel. changeLocale re-applies the same
 * label keys, and createMenuActions offers only Help and End.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizardEndOKPanel extends AbsEMWizardPanel
{
	/////////////////////////////////////////////////////////////
	// Internal GUI Components
	/////////////////////////////////////////////////////////////

	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
	private KBorderPanelSmall brdpanelValues = new KBorderPanelSmall();
	private KvPanel panelValues = new KvPanel();
	private KvPanel panelFields = new KvPanel();
	private KvPanel panelEmpty = new KvPanel();
	/**
	 * These are the result fields, one per value. Their declaration order is not the display
	 * order, which is set by the add calls into panelFields.
	 */
	private KNumFieldText numfieldPlastPosition = new KNumFieldText();
	private KNumFieldText numfieldInjectSpeed = new KNumFieldText();
	private KNumFieldText numfieldCutOff = new KNumFieldText();
	private KNumFieldText numfieldHoldPressure = new KNumFieldText();
	private KNumFieldText numfieldHoldTime = new KNumFieldText();
	private KNumFieldText numfieldCoolingTime = new KNumFieldText();
	private KNumFieldText numfieldMeltTemp = new KNumFieldText();
	private KNumFieldText numfieldMoldTemp = new KNumFieldText();

	private KNumFieldText numfieldCycleTime = new KNumFieldText();

	/////////////////////////////////////////////////////////////
	// Constructors, JBuilder
	/////////////////////////////////////////////////////////////

	public EasyMoldWizardEndOKPanel()
	{
		// jbInit failures are logged and printed, so construction still completes with whatever
		// was built before the exception.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			CAT.error(e.toString());
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		sStepTitleKey = "lEMTextPhase33EndOK";
		helpId = "easymold.end_ok";

		actionPanel.setActionText(textBundle.getString("lEMTextEndOkNote"));
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
		// The start button is created disabled, and no code in this class enables it.
		actionPanel.enableButton(false);

		// Every result field follows the same four steps: bind it by full variable path, set its
		// label, then turn off editing and enabling.
		numfieldPlastPosition.setVariable("EasyMold.sv_EMWActValues.rPlastStroke");
		numfieldPlastPosition.setText(
			  textBundle.getString("lEMTextEndOkPlastStroke"));
		numfieldPlastPosition.setEditable(false);
		numfieldPlastPosition.setEnabled(false);

		numfieldInjectSpeed.setVariable("EasyMold.sv_EMWActValues.rInjectSpeed");
		// Several labels use keys with the lEMTextSetValues prefix, while the others use
		// lEMTextEndOk keys. changeLocale must use the same key for each field, or the label
		// changes meaning after a language switch.
		numfieldInjectSpeed.setText(textBundle.getString("lEMTextSetValuesVel"));
		numfieldInjectSpeed.setEditable(false);
		numfieldInjectSpeed.setEnabled(false);

		numfieldCutOff.setVariable("EasyMold.sv_EMWActValues.rCutOffPos");
		numfieldCutOff.setText(textBundle.getString("lEMTextSetValuesPosition"));
		numfieldCutOff.setEditable(false);
		numfieldCutOff.setEnabled(false);

		numfieldHoldPressure.setVariable("EasyMold.sv_EMWActValues.rHoldPressure");
		numfieldHoldPressure.setText(
			textBundle.getString("lEMTextSetValuesHoldPressure"));
		numfieldHoldPressure.setEditable(false);
		numfieldHoldPressure.setEnabled(false);

		numfieldHoldTime.setVariable("EasyMold.sv_EMWActValues.dHoldTime");
		numfieldHoldTime.setText(textBundle.getString("lEMTextEndOkHoldTime"));
		numfieldHoldTime.setEditable(false);
		numfieldHoldTime.setEnabled(false);

		numfieldCoolingTime.setVariable("EasyMold.sv_EMWActValues.dCoolingTime");
		numfieldCoolingTime.setText(
			textBundle.getString("lEMTextEndOkCoolingTime"));
		numfieldCoolingTime.setEditable(false);
		numfieldCoolingTime.setEnabled(false);

		numfieldMeltTemp.setVariable("EasyMold.sv_EMWActValues.rMeltTemp");
		numfieldMeltTemp.setText(textBundle.getString("lEMTextSetValuesInjTemp"));
		numfieldMeltTemp.setEditable(false);
		numfieldMeltTemp.setEnabled(false);

		numfieldMoldTemp.setVariable("EasyMold.sv_EMWActValues.rMoldTemp");
		numfieldMoldTemp.setText(textBundle.getString("lEMTextSetValuesMoldTemp"));
		numfieldMoldTemp.setEditable(false);
		numfieldMoldTemp.setEnabled(false);

		numfieldCycleTime.setVariable("EasyMold.sv_EMWActValues.dCycleTime");
		numfieldCycleTime.setText(textBundle.getString("lEMTextEndOkCycleTime"));
		numfieldCycleTime.setEditable(false);
		numfieldCycleTime.setEnabled(false);

		brdpanelValues.setTitleString(textBundle.getString("lEMTextEndOkValues"));

		// The 9 by 1 size matches the nine fields added below, so adding or removing a field means
		// changing that count. panelValues is 1 by 2 so that panelEmpty takes the second cell
		// beside panelFields.
		panelFields.setLayout(new KvsGridLayout(9, 1, 0, 0));
		panelValues.setLayout(new KvsGridLayout(1, 2));

		panelFields.add(numfieldPlastPosition);
		panelFields.add(numfieldInjectSpeed);
		panelFields.add(numfieldCutOff);
		panelFields.add(numfieldHoldPressure);
		// Cycle time is placed fifth, between hold pressure and hold time, although it is declared
		// and bound last.
		panelFields.add(numfieldCycleTime);
		panelFields.add(numfieldHoldTime);
		panelFields.add(numfieldCoolingTime);
		panelFields.add(numfieldMeltTemp);
		panelFields.add(numfieldMoldTemp);

		panelValues.add(panelFields);
		panelValues.add(panelEmpty);

		brdpanelValues.add(panelValues, BorderLayout.CENTER);

		this.add(actionPanel, BorderLayout.NORTH);
		this.add(brdpanelValues, BorderLayout.CENTER);

	}

	@Override
    public void changeLocale(Locale locale)
	{
		// All labels are refreshed in one try block, so a failing key leaves the remaining labels
		// and the action panel texts in the previous language. The failure is logged only as a
		// warning.
		try
		{
			brdpanelValues.setTitleString(textBundle.getString("lEMTextEndOkValues"));

			numfieldPlastPosition.setText(
                  textBundle.getString("lEMTextEndOkPlastStroke"));
			numfieldInjectSpeed.setText(
                  textBundle.getString("lEMTextSetValuesVel"));
			numfieldCutOff.setText(textBundle.getString("lEMTextSetValuesPosition"));
			numfieldHoldPressure.setText(
				  textBundle.getString("lEMTextSetValuesHoldPressure"));
			numfieldHoldTime.setText(textBundle.getString("lEMTextEndOkHoldTime"));
			numfieldCoolingTime.setText(
				textBundle.getString("lEMTextEndOkCoolingTime"));
			numfieldMeltTemp.setText(
				  textBundle.getString("lEMTextSetValuesInjTemp"));
			numfieldMoldTemp.setText(
				  textBundle.getString("lEMTextSetValuesMoldTemp"));
			numfieldCycleTime.setText(
				  textBundle.getString("lEMTextEndOkCycleTime"));

			actionPanel.setActionText(textBundle.getString("lEMTextEndOkNote"));
			actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));

		}
		catch(Exception ex)
		{
			CAT.warn(ex.getLocalizedMessage());
		}
	}

	/**
	 * Creates an array of menu actions and stores it in the
	 * internal variable <code>menuActions</code>.
	 */
    @Override
    protected void createMenuActions()
	{
		menuActions = new MenuAction[6];

		// The help id literal repeats helpId from jbInit, so keep the two equal. Slots 1 to 4 are
		// disabled.
		menuActions[0] = buttonPanel.getMenuActionHelp("easymold.end_ok");         // Help
		menuActions[1] = buttonPanel.getMenuActionDisabled();
		menuActions[2] = buttonPanel.getMenuActionDisabled();
        menuActions[3] = buttonPanel.getMenuActionDisabled();
        menuActions[4] = buttonPanel.getMenuActionDisabled();
		menuActions[5] = buttonPanel.getMenuActionEnd();                                // Ende
	}
}
