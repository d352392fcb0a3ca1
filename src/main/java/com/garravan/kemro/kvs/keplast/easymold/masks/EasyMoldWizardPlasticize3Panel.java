/*
 * Builds the improvement page of the wizard. It shows a filling-check prompt, a read-only question
 * text and a note, plus Yes and No buttons that record the operator's answer. jbInit lays out the
 * widgets and then looks up the EasyMold.sv_iCommand variable once. Both button handlers set State
 * and write the integer 2 to that variable, and getState returns the recorded answer. changeLocale
 * reloads the texts from textBundle. createMenuActions offers help, three disabled entries,
 * previous and end.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;

/**
 *
 * <p>
 * Title:Plasticize 3 panel.<br>
 * Description:Functionality of Plasticize 3 page of wizard.<br>
 */
public class EasyMoldWizardPlasticize3Panel extends AbsEMWizardPanel {

    private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();

    private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();

    private KvPanel panelNorth = new KvPanel();

    private KvPanel panelQual = new KvPanel();
    private KvTextAreaStd textareaQual = new KvTextAreaStd();
    private KvTextAreaStd textareaNote = new KvTextAreaStd();

    private KvPanel kvPanelButton = new KvPanel();

    private KvsActionButton buttonYes = new KvsActionButton();
    private KvsActionButton buttonNo = new KvsActionButton();

    /**
     * Set once at the end of jbInit. If the lookup returns null or jbInit fails first, it stays
     * null and both button handlers do nothing.
     */
    private KVariable kvarCommand = null;
    /**
     * True after Yes and false after No. Its initial false cannot be told apart from a No answer.
     */
    private boolean State = false;

    public EasyMoldWizardPlasticize3Panel() {
        try {
            // Failures are logged and not rethrown, so a half-built page can still be shown.
            jbInit();
        } catch (Exception ex) {
            CAT.error(ex.toString());
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        // This title key and the help id below go into inherited fields. The help id matches the
        // one used for the help menu entry.
        sStepTitleKey = "lEMTextPhase23PlastImprove";

        // Help System
        helpId = "easymold.phase2_improvement";

        // ActionPanel
        actionPanel.setImage(emwBmp);
        actionPanel.setActionText("\n" +
                textBundle.getString("lEMTextCheckFilling"));
        // The action panel's button is labelled Next but stays disabled, so only Yes and No take
        // input here.
        actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
        actionPanel.enableButton(false);

        // Note Area
        textareaNote.setText(textBundle.getString("lEMTextPartQualityNote2"));
        textareaNote.setPreferredLines(5);
        textareaNote.setEditable(false);
        ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textareaNote);
        cswNote.setInnerInsets(10, 10, 10, 10);
        borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
        borderpanelNote.add(cswNote);

        // Quest Area
        textareaQual.setText(textBundle.getString("lEMTextFilling2"));
        textareaQual.setEditable(false);
        ComponentSpaceWrapper cswQual = new ComponentSpaceWrapper(textareaQual);
        cswQual.setInnerInsets(10, 10, 0, 10);

        // Button Mask
        KvPanel panelSouth = new KvPanel(new BorderLayout(10, 10));

        kvPanelButton.setPreferredSize(new Dimension(300, 60));
        kvPanelButton.setLayout(new GridLayout(1, 2));

        buttonYes.setText(textBundle.getString("lEMTextYes"));
        buttonYes.setBackground(Color.lightGray);
        buttonNo.setText(textBundle.getString("lEMTextNo"));
        buttonNo.setBackground(Color.lightGray);

        buttonYes.addActionListener(new EasyMoldWizardPlasticize3Panel_buttonYes_actionAdapter(this));

        buttonNo.addActionListener(new EasyMoldWizardPlasticize3Panel_buttonNo_actionAdapter(this));

        ComponentSpaceWrapper cswYes = new ComponentSpaceWrapper(buttonYes);
        cswYes.setInnerInsets(10, 15, 20, 15);

        ComponentSpaceWrapper cswNo = new ComponentSpaceWrapper(buttonNo);
        cswNo.setInnerInsets(10, 15, 20, 15);

        // Adding No first puts it in the left cell of the one-row grid, with Yes on the right.
        kvPanelButton.add(cswNo);
        kvPanelButton.add(cswYes);

        // Panel Mask
        panelSouth.add(kvPanelButton, BorderLayout.WEST);

        // Splits the area into two equal rows: the question text above and the buttons below.
        panelQual.setLayout(new GridLayout(2, 1));
        panelQual.add(cswQual);
        panelQual.add(panelSouth);

        // Main Panel
        panelNorth.add(actionPanel, BorderLayout.NORTH);
        panelNorth.add(panelQual, BorderLayout.SOUTH);

        this.add(panelNorth, BorderLayout.NORTH);
        // Only the NORTH and SOUTH positions are filled here; nothing is added to CENTER.
        this.add(borderpanelNote, BorderLayout.SOUTH);

        kvarCommand = hmiService.getVariable("EasyMold.sv_iCommand");
    }

    /**
     * The texts come again from textBundle and the locale argument is ignored. If a lookup throws,
     * the setters after it are skipped and only a warning is logged.
     */
    public void changeLocale(Locale locale) {
        try {

            actionPanel.setActionText("\n" + textBundle.getString("lEMTextCheckFilling"));
            actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
            textareaNote.setText(textBundle.getString("lEMTextPartQualityNote2"));
            borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
            textareaQual.setText(textBundle.getString("lEMTextFilling2"));
            buttonYes.setText(textBundle.getString("lEMTextYes"));
            buttonNo.setText(textBundle.getString("lEMTextNo"));

        } catch (Exception ex) {
            CAT.warn(ex.getLocalizedMessage());
        }
    }

    protected void createMenuActions() {
        menuActions = new MenuAction[6];
        // Slot 0 opens help for this page, slots 1 to 3 are disabled, slot 4 steps back to the
        // previous page and slot 5 ends the wizard.
        menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase2_improvement");
        menuActions[1] = buttonPanel.getMenuActionDisabled();
        menuActions[2] = buttonPanel.getMenuActionDisabled();
        menuActions[3] = buttonPanel.getMenuActionDisabled();
        menuActions[4] = buttonPanel.getMenuActionPrev();
        menuActions[5] = buttonPanel.getMenuActionEnd();
    }

    public boolean getState() {
        return State;
    }

    // Value Change Event Listener
    public void valueChanged(ValueChangedEvent event) {
        try {
            getState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Button Action Listener
    void buttonYes_actionPerformed(ActionEvent e) {
        if (kvarCommand != null) {
            try {
                // State changes before the write, so it stays true even if writeValidValue throws.
                // Yes and No both write the integer 2.
                State = true;
                hmiService.writeValidValue(kvarCommand, new Integer(2), false);
            } catch (Exception ex) {
                CAT.error(ex.toString());
            }
        }
    }

    void buttonNo_actionPerformed(ActionEvent e) {

        if (kvarCommand != null) {
            try {
                // The write is identical to the Yes handler's, so only State tells the two answers
                // apart.
                State = false;
                hmiService.writeValidValue(kvarCommand, new Integer(2), false);
            } catch (Exception ex) {
                CAT.error(ex.toString());
            }
        }
    }
}
