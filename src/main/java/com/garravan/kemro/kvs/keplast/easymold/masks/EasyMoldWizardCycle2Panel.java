/*
 * Builds the wizard step that tells the operator the mold must be free before a cycle starts. It
 * shows a disabled start button, a confirmation panel with a Yes button, and a titled note area
 * below. The constructor runs jbInit once to create the texts and the layout. changeLocale later
 * re-reads the same bundle keys into the same widgets. createMenuActions fills the six soft-key
 * slots with Help, Retry and End around three disabled slots, while strings, image, logger and
 * button panel come from fields inherited from AbsEMWizardPanel.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldConfirmPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizardCycle2Panel extends AbsEMWizardPanel
{
	/////////////////////////////////////////////////////////////
	// Internal GUI Components
	/////////////////////////////////////////////////////////////

	private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
	private KvPanel panelNorth = new KvPanel();
	private KBorderPanelSmall borderpanelNotice = new KBorderPanelSmall();
	private KvTextAreaStd textAreaNote = new KvTextAreaStd();
	private EasyMoldConfirmPanel confirmPanel = new EasyMoldConfirmPanel();

	/////////////////////////////////////////////////////////////
	// Constructors, JBuilder
	/////////////////////////////////////////////////////////////

	public EasyMoldWizardCycle2Panel()
	{
		// Any exception from jbInit is logged and printed rather than rethrown, so construction
		// always completes, possibly with only part of the layout built.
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
        sStepTitleKey = "lEMTextPhase13Cycle";

		helpId = "easymold.phase1_inject_verification";

		// The leading newline is repeated in changeLocale so the action text keeps the same look
		// after a language switch.
		actionPanel.setActionText("\n" + textBundle.getString("lEMTextMoldFreeInfo"));
		actionPanel.setImage(emwBmp);
		actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
		// The start button is created disabled, and nothing in this class enables it.
		actionPanel.enableButton(false);

		textAreaNote.setText(textBundle.getString("lEMTextCycle2"));
		textAreaNote.setEditable(false);
		textAreaNote.setPreferredLines(5);

		borderpanelNotice.setTitleString(
			textBundle.getString("lEMTextNote"));

		ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textAreaNote);
        cswNote.setInnerInsets(10,10,10,10);
		borderpanelNotice.add(cswNote, "North");

		// This uses the same message key as the action panel but without the leading newline, and
		// is paired with the Yes button text.
		confirmPanel.setActionText(textBundle.getString("lEMTextMoldFreeInfo"));
		confirmPanel.setButtonText(textBundle.getString("lEMTextYes"));

		// The NORTH and SOUTH constraints only take effect if panelNorth uses a BorderLayout; with
		// one, the action panel sits above the confirmation panel.
		panelNorth.add(actionPanel, BorderLayout.NORTH);
		panelNorth.add(confirmPanel, BorderLayout.SOUTH);
        this.add(panelNorth, BorderLayout.NORTH);
		this.add(borderpanelNotice, BorderLayout.SOUTH);
	}

    @Override
    public void changeLocale(Locale locale)
	{
		// All updates share one try block, so if any getString throws, every widget after it keeps
		// its previous-language text. The keys here must stay identical to those used in jbInit.
		try
		{
			actionPanel.setActionText("\n" + textBundle.getString("lEMTextMoldFreeInfo"));
			actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));

			textAreaNote.setText(textBundle.getString("lEMTextCycle2"));

			borderpanelNotice.setTitleString(
				textBundle.getString("lEMTextNote"));

			confirmPanel.setActionText(textBundle.getString("lEMTextMoldFreeInfo"));
			confirmPanel.setButtonText(textBundle.getString("lEMTextYes"));
		}
		catch(Exception ex)
		{
			CAT.error(ex.toString());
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

		// The help id literal duplicates helpId from jbInit, so change both together.
		menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase1_inject_verification");        // Help
        menuActions[1] = buttonPanel.getMenuActionDisabled();
        menuActions[2] = buttonPanel.getMenuActionDisabled();
        menuActions[3] = buttonPanel.getMenuActionDisabled();
		menuActions[4] = buttonPanel.getMenuActionRetry();                                  // Wiederholen
		menuActions[5] = buttonPanel.getMenuActionEnd();                    // Ende
	}

} // Ende Klasse
