/*
 * Builds a read-only wizard page that shows live injection values beside the old and current hold
 * pressure. The constructor runs jbInit once. jbInit binds numeric fields to controller variables
 * fetched through the inherited hmiService, fills texts from the inherited textBundle and nests
 * the panels. The actual values sit on top, the set values below them, then the action panel, with
 * a note area under everything. changeLocale later rereads the same bundle keys so the texts
 * follow a language switch, and createMenuActions fills the inherited menu slots.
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
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * All widgets are created when the fields are initialised, so jbInit only configures and nests
 * them, and changeLocale can update the same instances later.
 */
public class EasyMoldWizardStartMachine3FirstPanel extends AbsEMWizardPanel
{
    private EasyMoldActionPanel     actionPanel = new EasyMoldActionPanel();
    private KBorderPanelSmall       borderpanelStart = new KBorderPanelSmall();
    private KBorderPanelSmall       borderPanelActValues = new KBorderPanelSmall();
    private KBorderPanelSmall       borderPanelSetValues = new KBorderPanelSmall();
    private KBorderPanelSmall       borderpanelNote = new KBorderPanelSmall();

    /**
     * Live actual values; jbInit makes each of them non-editable and disabled, so they only
     * display.
     */
    private KNumFieldText           numfieldActPress = new KNumFieldText();
    private KNumFieldText           numfieldActVel = new KNumFieldText();
    private KNumFieldText           numfieldActPos = new KNumFieldText();

    /**
     * Old and current hold pressure, placed side by side after the textPressure label in
     * panelPress.
     */
    private KNumFieldText           numfieldSetActPress = new KNumFieldText();
    private KNumFieldText           numfieldSetOldPress = new KNumFieldText();
    private KvPanel                 panelActValues = new KvPanel();
    private KvPanel                 panelSetValues = new KvPanel();
    private KvPanel                 panelPress = new KvPanel();
    private KvPanel                 panelNorth = new KvPanel();
    private KvLabel                 textPressure = new KvLabel();

   
    private KvTextAreaStd           textareaNote = new KvTextAreaStd();
    private KvTextAreaStd           textareaStart = new KvTextAreaStd();


    /**
     * An exception that escapes jbInit is logged and printed instead of failing construction, so
     * the page can end up partly built.
     */
    public EasyMoldWizardStartMachine3FirstPanel()
    {
        try
        {
            this.jbInit();
        }
        catch (Exception e)
        {
            CAT.error(e.toString());
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception
    {
        // set widgets and layout
        // the step title
        sStepTitleKey = "lEMTextPhase33Start";
        // helpId must stay equal to the id passed to getMenuActionHelp in createMenuActions, so
        // that the page and its help action point to the same topic.
        this.helpId = "easymold.phase3_inject";

        // A failed lookup or cast here aborts only this section. A null result makes getName
        // throw, and a non-SysVarTextObject result makes the cast throw. Fields after the failing
        // one stay unbound, but the set-value and text sections below still run.
        try
        {
            borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
            KVariable kvar = hmiService.getVariable("Injection1.sv_rScrewVelocity");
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
            this.numfieldActPress.setVariable(((SysVarTextObject)kvar).getName());
            numfieldActPress.setEditable(false);
            numfieldActPress.setEnabled(false);
            numfieldActPress.setJustificationText(33);
            // One row of three cells filled in add order, so pressure appears left of velocity and
            // position even though velocity was bound first.
            panelActValues.setLayout(new KvsGridLayout(1,3));
            panelActValues.add(this.numfieldActPress);
            panelActValues.add(this.numfieldActVel);
            panelActValues.add(this.numfieldActPos);
        }
        catch (Exception ex)
        {
            CAT.error(ex.toString());
            ex.printStackTrace(System.err);
        }
        // This is a separate try, so a failure among the actual values above does not stop the
        // hold-pressure row from being built.
        try
        {
            borderPanelSetValues.setTitleString(textBundle.getString("lEMTextSetValues"));
            borderPanelSetValues.setInnerInsets(10, 10, 10, 10);
            KVariable kvar = hmiService.getVariable("EasyMold.sv_OldHoldPressure");
            numfieldSetOldPress.setVariable(((SysVarTextObject)kvar).getName());
            numfieldSetOldPress.setEditable(false);
            numfieldSetOldPress.setEnabled(false);
            numfieldSetOldPress.setJustificationText(33);
            kvar = hmiService.getVariable("EasyMold.sv_ActHoldPressure");
            numfieldSetActPress.setVariable(((SysVarTextObject)kvar).getName());
            numfieldSetActPress.setEditable(false);
            numfieldSetActPress.setEnabled(false);
            numfieldSetActPress.setJustificationText(33);

            textPressure.setText(textBundle.getString("lEMTextSetValuesHoldPressure"));
            textPressure.setJustification(32);
            // The row reads label, old value, current value, from left to right.
            panelPress.setLayout(new KvsGridLayout(1,3));
            panelPress.add(textPressure);
            panelPress.add(numfieldSetOldPress);
            panelPress.add(numfieldSetActPress);
           
            // A 1x1 grid holds the single pressure row.
            panelSetValues.setLayout(new KvsGridLayout(1,1));
            panelSetValues.add(panelPress);
           
        }
        catch (Exception ex)
        {
            CAT.error(ex.toString());
            ex.printStackTrace(System.err);
        }
        borderpanelStart.setTitleString(textBundle.getString("lEMTextStart2"));
        borderpanelStart.setInnerInsets(10, 10, 10, 10);
       
        borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));

        textareaStart.setEditable(false);
      
        textareaStart.setText(textBundle.getString("lEMTextStart1"));
        textareaNote.setText(textBundle.getString("lEMTextStartNote"));
        textareaNote.setPreferredLines(5);
        textareaNote.setEditable(false);
        actionPanel.setActionText(textBundle.getString("lEMTextStart1Hold"));
        actionPanel.setImage(emwBmp);
        actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
        // The start button begins disabled, and no code in this class enables it.
        actionPanel.enableButton(false);
       
        // csw2 puts insets of 10 on every side around the note text before it goes into
        // borderpanelNote.
        ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
        csw2.setInnerInsets(10, 10, 10, 10);
   
        borderPanelActValues.add(panelActValues, BorderLayout.NORTH);
        borderPanelSetValues.add(panelSetValues, BorderLayout.NORTH);
        borderpanelStart.add((new ComponentSpaceWrapper(textareaStart)), BorderLayout.NORTH);

        // element arrangement
        panelNorth.add(borderPanelActValues, BorderLayout.NORTH);
        panelNorth.add(borderPanelSetValues, BorderLayout.CENTER);
        panelNorth.add(actionPanel, BorderLayout.SOUTH);
        // panelNorth takes the north region of the page, and the note border panel takes the
        // centre region.
        this.add(panelNorth, BorderLayout.NORTH);
        borderpanelNote.add(csw2);
        this.add(borderpanelNote, BorderLayout.CENTER);
    }

    /**
     * Reapplies each bundle text that jbInit set, reading from textBundle. The locale argument is
     * not read here, so textBundle must already reflect the new language. An exception stops the
     * remaining updates: labels before it change and labels after it keep the old text.
     */
    public void changeLocale(Locale locale)
    {
        // change all labels firstly
        try {
        borderpanelStart.setTitleString(textBundle.getString("lEMTextStart2"));
        textareaStart.setText(textBundle.getString("lEMTextStart1"));
        borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
        borderPanelSetValues.setTitleString(textBundle.getString("lEMTextSetValues"));
        textPressure.setText(textBundle.getString("lEMTextSetValuesHoldPressure"));
        actionPanel.setActionText(textBundle.getString("lEMTextStart1Hold"));
        actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
        textareaNote.setText(textBundle.getString("lEMTextStartNote"));
        borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
        }
        catch (Exception ex)
        {
            CAT.warn(ex.getLocalizedMessage());
        }
    }

    /**
     * Six slots in menu order. Slot 0 opens help for the same id as helpId, slots 1 to 3 hold
     * disabled actions, slot 4 is the previous-step action and slot 5 is the end action.
     */
    protected void createMenuActions()
    {
        menuActions = new MenuAction[6];
        menuActions[0]= buttonPanel.getMenuActionHelp("easymold.phase3_inject");
        menuActions[1] = buttonPanel.getMenuActionDisabled();
        menuActions[2] = buttonPanel.getMenuActionDisabled();
        menuActions[3] = buttonPanel.getMenuActionDisabled();
        menuActions[4] = buttonPanel.getMenuActionPrev();
        menuActions[5] = buttonPanel.getMenuActionEnd();
    }
}
