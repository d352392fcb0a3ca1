/*
 * Builds a settings panel with a language selector at the top and a row of two action buttons at
 * the bottom: unit setup and user. One actionPerformed serves both buttons by checking the event
 * source, opening either the user dialog or a newly created unit setup dialog. changeLocale
 * relabels only the two buttons for a given locale. The language selector updates its own label
 * through its listener.
 */
package com.garravan.kemro.kvs.keplast.general.user;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.util.GlobalTextMan;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.general.unitsystem.UnitSetupDialog;
import com.garravan.util.UserManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

/**
 * Default panel with language selection and buttons for
 * setting the user level and the unit setup.
 *
 **/

public class UserSettingsPanel extends KBorderPanelSmall implements ActionListener {

    ///////////////////////////////////////////////////////////////////////////
    //==data-members=========================================================
    //

    //= panels ======================================================================
    //

    private KvPanel          panelNorth  = new KvPanel(new GridLayout(0,1));

    /**
     * A one-row, three-column grid with a field-sized horizontal gap, so the visible buttons sit
     * in the two outer cells.
     */
    private KvPanel          panelButtonWrap = new KvPanel(
        new GridLayout(1,3,PlastConstants.iGAP_FIELD,0));

    /**
     * Creating this list also registers it for language changes at run time, so this panel need
     * not relabel it.
     */
    private LanguageSelectList languageSelectList = new LanguageSelectList();

    //= buttons =====================================================================
    //
    private KActionButton        buttonDummy;

    private KActionButton        buttonUser;

    private KActionButton        buttonUnitSetup;

    //= construction ================================================================
    //

    /////////////////////////////////////////////////////////////////////////
    /**
     * UserSettingsPanel: Default Constructor
     */
    public UserSettingsPanel() {
        // The placeholder button exists only to fill the middle grid cell.
        buttonDummy = new KActionButton();
        buttonUser  = new KActionButton();
        buttonUnitSetup  = new KActionButton();

        //= assign language ===============================
        //
        buttonUser.setText(GlobalTextMan.getText("lUser"));
        // Both buttons share this panel as their listener; actionPerformed tells them apart by
        // source.
        buttonUser.addActionListener((ActionListener)this);

        buttonUnitSetup.setText(GlobalTextMan.getText("lUnitSetup"));
        buttonUnitSetup.addActionListener((ActionListener)this);

        //= default size ==================================
        //
        buttonUser.setPreferredSize(120,36);
        // Both buttons get the same 120 x 36 preferred size.
        buttonUnitSetup.setPreferredSize(120,36);

        //= adding to ==================================
        //
        panelNorth.add(languageSelectList);

        // GridLayout still reserves a cell for an invisible component, so the middle cell stays as
        // an empty gap.
        buttonDummy.setEnabled(false);
        buttonDummy.setVisible(false);

        // GridLayout places components in the order they are added, so the position comes from
        // this order: unit setup left, placeholder middle, user right.
        panelButtonWrap.add(buttonUnitSetup,BorderLayout.WEST);
        panelButtonWrap.add(buttonDummy);
        panelButtonWrap.add(buttonUser,BorderLayout.EAST);

        // The language row goes to the top of the border panel and the button row to the bottom.
        this.add(panelNorth,BorderLayout.NORTH);
        this.add(panelButtonWrap,BorderLayout.SOUTH);
    }

    /////////////////////////////////////////////////////////////////////////
    //==eventhandling==============================================================
    //
    public void actionPerformed(ActionEvent ae) {
        // Identifies the clicked button by comparing the event source with each field.
        if (ae.getSource().equals(buttonUser)) {
            UserManager.getSharedInstance().showUserDialog();

        }
        else if (ae.getSource().equals(buttonUnitSetup)) {
            // A new dialog is created on each press, so no dialog state is kept between presses.
            UnitSetupDialog dlgSetup = new UnitSetupDialog();

            dlgSetup.showDialog();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //==locale changing=======================================================
    //
    public void changeLocale(Locale locale) {
        // Takes texts for the given locale instead of the current default, so the caller decides
        // which language is shown.
        buttonUser.setText(GlobalTextMan.getText("lUser", locale));
        buttonUnitSetup.setText(GlobalTextMan.getText("lUnitSetup", locale));
    }
}
