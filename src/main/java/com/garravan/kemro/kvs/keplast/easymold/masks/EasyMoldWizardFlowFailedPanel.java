/*
 * Builds the wizard step shown when the flow calculation fails. It shows a failure message and an
 * enabled Back button in the action panel, with a titled note below. jbInit sets the texts once,
 * and changeLocale re-reads the same keys. createMenuActions leaves End as the only active action
 * among the six slots.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizardFlowFailedPanel extends AbsEMWizardPanel
{
	/////////////////////////////////////////////////////////////
	// Internal GUI Components
	/////////////////////////////////////////////////////////////

	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
	private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();
	private KvTextAreaStd  textareaNote  = new KvTextAreaStd();

	/////////////////////////////////////////////////////////////
	// Constructors, JBuilder
	/////////////////////////////////////////////////////////////

	public EasyMoldWizardFlowFailedPanel()
	{
		// Only the exception text is logged here, without a stack trace, and construction still
		// completes.
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			CAT.error(ex.toString());
		}
	}

	private void jbInit() throws Exception
	{
		sStepTitleKey = "lEMTextFlowCalcFailed";

		helpId = "easymold.flowcalc_failed";

		actionPanel.setActionText(textBundle.getString("lEMTextFlowFailed"));
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonBack"));
		// Of these four panels, this is the only one that creates its action button enabled; its
		// text comes from lEMTextButtonBack.
		actionPanel.enableButton(true);

		borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));

		textareaNote.setText(textBundle.getString("lEMTextFlowNote"));
		textareaNote.setPreferredLines(4);

		textareaNote.setEditable(false);

		// The note is wrapped with insets 0,10,0,10 instead of 10 on every side, and is added to
		// the border panel without a layout constraint.
		ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
        csw2.setInnerInsets(0,10,0,10);
        borderpanelNote.add(csw2);

		this.add(borderpanelNote, BorderLayout.SOUTH);
		this.add(actionPanel, BorderLayout.NORTH);
    }

    @Override
    public void changeLocale(Locale locale)
	{
		// The keys must match jbInit. A failing key stops the remaining updates and is logged as a
		// warning.
		try
		{
			actionPanel.setActionText(textBundle.getString("lEMTextFlowFailed"));
			actionPanel.setButtonText(textBundle.getString("lEMTextButtonBack"));

			borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));

			textareaNote.setText(textBundle.getString("lEMTextFlowNote"));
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

        // Slots 0 to 4 are disabled, and slot 5 holds the only active action, End.
        menuActions[0] = buttonPanel.getMenuActionDisabled();
        menuActions[1] = buttonPanel.getMenuActionDisabled();
		menuActions[2] = buttonPanel.getMenuActionDisabled();
		menuActions[3] = buttonPanel.getMenuActionDisabled();
		menuActions[4] = buttonPanel.getMenuActionDisabled();
		menuActions[5] = buttonPanel.getMenuActionEnd();
	}
}
