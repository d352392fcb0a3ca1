/*
 * Builds the read-only wizard step shown while an injection cycle runs. It has a titled row of
 * three live fields for actual pressure, screw velocity and screw position above an action panel
 * with a disabled start button. jbInit binds each field to a controller variable looked up through
 * the inherited hmiService and puts them in a one-by-three grid. changeLocale re-reads the titles
 * and texts. createMenuActions fills all six soft-key slots with disabled actions, so this step
 * offers no Help, Retry or End action.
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
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizardCycleRunningPanel extends AbsEMWizardPanel
{
	/////////////////////////////////////////////////////////////
	// Internal GUI Components
	/////////////////////////////////////////////////////////////

	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
	private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall();
	private KvTextAreaStd textareaStart = new KvTextAreaStd();
	private KNumFieldText numfieldActPress = new KNumFieldText();
	private KNumFieldText numfieldActVel = new KNumFieldText();
	private KNumFieldText numfieldActPos = new KNumFieldText();
	private KvPanel panelActValues = new KvPanel();
	private KvPanel panelNorth = new KvPanel();

	/////////////////////////////////////////////////////////////
	// Constructors, JBuilder
	/////////////////////////////////////////////////////////////

	public EasyMoldWizardCycleRunningPanel()
	{
		// Exceptions from jbInit are logged and printed, not rethrown, so the panel is always
		// constructed.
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
		// No helpId is set for this step, and its menu has no Help action either.
		sStepTitleKey = "lEMTextRunning";

		// The variable bindings have their own try block. If a lookup fails, or returns an object
		// that is not a SysVarTextObject, the call or cast throws and the rest of the grid setup
		// is skipped and logged. The text area and action panel below are still built.
		try
		{
			borderPanelActValues.setTitleString(
				textBundle.getString("lEMTextActValues"));

			KVariable kvar;

			// Each field is bound by the name the looked-up object reports, not by the lookup
			// string, so the displayed variable is whatever getName returns.
			kvar = hmiService.getVariable("Injection1.sv_rScrewVelocity");
			numfieldActVel.setVariable(((SysVarTextObject)kvar).getName());
			numfieldActVel.setEditable(false);
			numfieldActVel.setEnabled(false);
			numfieldActVel.setJustificationText(33);

			kvar = hmiService.getVariable("Injection1.sv_rScrewPosition");
			numfieldActPos.setVariable(((SysVarTextObject)kvar).getName());
			numfieldActPos.setEditable(false);
			numfieldActPos.setEnabled(false);
			numfieldActPos.setJustificationText(33);

			kvar = hmiService.getVariable("Injection1.sv_rActPressure");
			numfieldActPress.setVariable(((SysVarTextObject)kvar).getName());
			numfieldActPress.setEditable(false);
			numfieldActPress.setEnabled(false);
			numfieldActPress.setJustificationText(33);

			// The add order here (pressure, velocity, position) differs from the lookup order
			// above. The add order decides where each field sits in the grid.
			KvsGridLayout gridLayout1 = new KvsGridLayout(
				1, 3);
			panelActValues.setLayout(gridLayout1);
			panelActValues.add(numfieldActPress);
			panelActValues.add(numfieldActVel);
			panelActValues.add(numfieldActPos);

		}
		catch (Exception e)
		{
			CAT.error(e.toString());
			e.printStackTrace(System.err);
		}

		textareaStart.setEditable(false);
		textareaStart.setText(textBundle.getString("lEMTextRunning1"));
		textareaStart.setPreferredLines(5);

		ComponentSpaceWrapper csw = new ComponentSpaceWrapper(textareaStart);
		csw.setInnerInsets(10,10,10,10);


		actionPanel.setActionText("\n" + textBundle.getString("lEMTextRunning1"));
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
		actionPanel.enableButton(false);

		borderPanelActValues.add(panelActValues, BorderLayout.NORTH);

		panelNorth.add(borderPanelActValues, BorderLayout.NORTH);
		panelNorth.add(actionPanel, BorderLayout.SOUTH);
		this.add(panelNorth, BorderLayout.NORTH);

	}

	@Override
    public void changeLocale(Locale locale)
	{
		// Only texts are refreshed, because the bound variables need no translation. A failure is
		// logged as a warning with just the localized message, and it stops any updates after the
		// failing call.
		try
		{
			textareaStart.setText(textBundle.getString("lEMTextRunning1"));

			borderPanelActValues.setTitleString(
				textBundle.getString("lEMTextActValues"));

			actionPanel.setActionText("\n" + textBundle.getString("lEMTextRunning1"));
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

        // Every slot gets a disabled action while this step is shown.
        menuActions[0] = buttonPanel.getMenuActionDisabled();
        menuActions[1] = buttonPanel.getMenuActionDisabled();
        menuActions[2] = buttonPanel.getMenuActionDisabled();
        menuActions[3] = buttonPanel.getMenuActionDisabled();
        menuActions[4] = buttonPanel.getMenuActionDisabled();
        menuActions[5] = buttonPanel.getMenuActionDisabled();
	}
}
