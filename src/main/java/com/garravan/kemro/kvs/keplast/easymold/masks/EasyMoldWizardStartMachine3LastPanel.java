/*
 * Builds a read-only wizard page that shows live injection values beside the old and current
 * cut-off position and stroke. The constructor runs jbInit once. jbInit binds numeric fields to
 * controller variables from the inherited hmiService, sets texts from the inherited textBundle and
 * nests the panels. The actual values come first, then two set-value rows, then the action panel,
 * with the note area placed at the bottom. changeLocale rereads the bundle texts after a language
 * switch, and createMenuActions fills the inherited menu slots so that only help and end are
 * active.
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
 * Differs from EasyMoldWizardStartMachine3FirstPanel in four ways: it shows two set-value rows,
 * prefixes the action text with a line break, places the note in the south region and disables the
 * previous-step slot.
 */
public class EasyMoldWizardStartMachine3LastPanel extends AbsEMWizardPanel
{
    private EasyMoldActionPanel     actionPanel = new EasyMoldActionPanel();
    private KvPanel                 panelActValues = new KvPanel();
    private KvPanel                 panelSetValues = new KvPanel();
    /**
     * panelCutOff and panelStroke each hold one row of label, old value and current value, and
     * both rows are stacked inside panelSetValues.
     */
    private KvPanel                 panelCutOff = new KvPanel();
    private KvPanel                 panelNorth = new KvPanel();
    private KvPanel                 panelStroke = new KvPanel();
    private KBorderPanelSmall       borderpanelStart = new KBorderPanelSmall();
    private KBorderPanelSmall       borderPanelActValues = new KBorderPanelSmall();
    private KBorderPanelSmall       borderPanelSetValues = new KBorderPanelSmall();
    private KBorderPanelSmall       borderpanelNote = new KBorderPanelSmall();

    private KvTextAreaStd           textareaStart = new KvTextAreaStd();
    private KvTextAreaStd           textareaNote = new KvTextAreaStd();

    /**
     * Live actual values; jbInit makes each of them non-editable and disabled, so they only
     * display.
     */
    private KNumFieldText           numfieldActPress = new KNumFieldText();

    private KNumFieldText           numfieldActVel = new KNumFieldText();
    private KNumFieldText           numfieldActPos = new KNumFieldText();

    /**
     * Old and current pairs for cut-off position and stroke; each pair sits to the right of its
     * label.
     */
    private KNumFieldText           numfieldSetActCutOff = new KNumFieldText();
    private KNumFieldText           numfieldSetOldCutOff = new KNumFieldText();
    private KNumFieldText           numfieldSetActStroke = new KNumFieldText();
    private KNumFieldText           numfieldSetOldStroke = new KNumFieldText();
    private KvLabel                 textStroke = new KvLabel();
    private KvLabel                 textCutOff = new KvLabel();
   
    /**
     * An exception that escapes jbInit is logged and printed instead of failing construction, so
     * the page can end up partly built.
     */
    public EasyMoldWizardStartMachine3LastPanel()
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
        this.helpId = "easymold.phase3_inject3";

        // A null or non-SysVarTextObject lookup result throws, which aborts only this section.
        // Fields after the failing one stay unbound, while the set-value section still runs.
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
            // Three cells filled in add order, so pressure shows left of velocity and position.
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
        // The cut-off lookups run before the stroke lookups. If a cut-off lookup fails, neither
        // the stroke row nor the 2x1 grid is assembled, so panelSetValues stays empty.
        try
        {
            borderPanelSetValues.setTitleString(textBundle.getString("lEMTextSetValues"));
            borderPanelSetValues.setInnerInsets(10, 10, 10, 10);

            KVariable kvar = hmiService.getVariable("EasyMold.sv_OldCOPosition");
            numfieldSetOldCutOff.setVariable(((SysVarTextObject)kvar).getName());
            numfieldSetOldCutOff.setEditable(false);
            numfieldSetOldCutOff.setEnabled(false);
            numfieldSetOldCutOff.setJustificationText(33);
            kvar = hmiService.getVariable("EasyMold.sv_ActCOPosition");
            numfieldSetActCutOff.setVariable(((SysVarTextObject)kvar).getName());
            numfieldSetActCutOff.setEditable(false);
            numfieldSetActCutOff.setEnabled(false);
            numfieldSetActCutOff.setJustificationText(33);

            textCutOff.setText(textBundle.getString("lEMTextSetValuesPosition"));
            textCutOff.setJustification(32);
            // The row reads label, old cut-off, current cut-off, from left to right.
            panelCutOff.setLayout(new KvsGridLayout(1,3));
            panelCutOff.add(textCutOff);
            panelCutOff.add(numfieldSetOldCutOff);
            panelCutOff.add(numfieldSetActCutOff);

            kvar = hmiService.getVariable("EasyMold.sv_OldStroke");
            numfieldSetOldStroke.setVariable(((SysVarTextObject)kvar).getName());
            numfieldSetOldStroke.setEditable(false);
            numfieldSetOldStroke.setEnabled(false);
            numfieldSetOldStroke.setJustificationText(33);
            kvar = hmiService.getVariable("EasyMold.sv_ActStroke");
            numfieldSetActStroke.setVariable(((SysVarTextObject)kvar).getName());
            numfieldSetActStroke.setEditable(false);
            numfieldSetActStroke.setEnabled(false);
            numfieldSetActStroke.setJustificationText(33);

            textStroke.setText(textBundle.getString("lEMTextSetValuesStroke"));
            textStroke.setJustification(32);
            // The stroke row has the same label, old, current order as the cut-off row, so the
            // columns line up.
            panelStroke.setLayout(new KvsGridLayout(1,3));
            panelStroke.add(textStroke);
            panelStroke.add(numfieldSetOldStroke);
            panelStroke.add(numfieldSetActStroke);

            // Two rows in one column, filled in add order: cut-off on top, stroke below.
            panelSetValues.setLayout(new KvsGridLayout(2,1));
            panelSetValues.add(panelCutOff);
            panelSetValues.add(panelStroke);
        }
        catch (Exception ex)
        {
            CAT.error(ex.toString());
            ex.printStackTrace(System.err);
        }
        borderpanelStart.setTitleString(textBundle.getString("lEMTextStart2"));
        borderpanelStart.setInnerInsets(10, 10, 10, 10);
       
        borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));

        this.textareaStart.setEditable(false);
        this.textareaStart.setText(textBundle.getString("lEMTextStart1"));
        // The action text is the same bundle text as textareaStart with a leading newline, so it
        // starts one line lower. changeLocale builds it the same way.
        actionPanel.setActionText((new StringBuilder()).append("\n").append(textBundle.getString("lEMTextStart1")).toString());
        actionPanel.setImage(emwBmp);
        actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
        // The start button begins disabled, and no code in this class enables it.
        actionPanel.enableButton(false);

        this.textareaNote.setText(textBundle.getString("lEMTextStartNote"));
        // Five preferred lines give the note area its requested height.
        this.textareaNote.setPreferredLines(5);
        this.textareaNote.setEditable(false);
        ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
        csw2.setInnerInsets(10, 10, 10, 10);

        borderPanelActValues.add(panelActValues, BorderLayout.NORTH);
        borderPanelSetValues.add(panelSetValues, BorderLayout.NORTH);
        borderpanelStart.add((new ComponentSpaceWrapper(textareaStart)), BorderLayout.NORTH);

        // element arrangement
        panelNorth.add(borderPanelActValues, BorderLayout.NORTH);
        panelNorth.add(borderPanelSetValues, BorderLayout.CENTER);
        panelNorth.add(actionPanel, BorderLayout.SOUTH);
       
        this.add(panelNorth, BorderLayout.NORTH);
        borderpanelNote.add(csw2);
        // Here the note goes to the south region, whereas EasyMoldWizardStartMachine3FirstPanel
        // puts it in the centre.
        this.add(borderpanelNote, BorderLayout.SOUTH);
    }

    /**
     * Reapplies the bundle texts that jbInit set, reading from textBundle. The locale argument is
     * not read. An exception stops the remaining updates, so texts before it change and texts
     * after it keep the old language.
     */
    public void changeLocale(Locale locale)
    {
        try {
        borderpanelStart.setTitleString(textBundle.getString("lEMTextStart2"));
        textareaStart.setText(textBundle.getString("lEMTextStart1"));
        borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
        borderPanelSetValues.setTitleString(textBundle.getString("lEMTextSetValues"));

        // Rebuilt with the same leading newline as in jbInit, so the text keeps its position after
        // a language switch.
        actionPanel.setActionText((new StringBuilder()).append("\n").append(textBundle.getString("lEMTextStart1")).toString());
        actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
        textStroke.setText(textBundle.getString("lEMTextSetValuesPosition"));
        textStroke.setText(textBundle.getString("lEMTextSetValuesStroke"));
        textareaNote.setText(textBundle.getString("lEMTextStartNote"));
        textCutOff.setText(textBundle.getString("lEMTextSetValuesPosition"));
        borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
        }
        catch (Exception ex)
        {
            CAT.warn(ex.getLocalizedMessage());
        }
    }

    /**
     * Slot 0 opens help with the same id as helpId. Slots 1 to 4 hold disabled actions, so this
     * page offers no previous-step action. Slot 5 is the end action.
     */
    protected void createMenuActions()
    {
       menuActions = new MenuAction[6];
      
       menuActions[0]= buttonPanel.getMenuActionHelp("easymold.phase3_inject3");
       menuActions[1] = buttonPanel.getMenuActionDisabled();
       menuActions[2] = buttonPanel.getMenuActionDisabled();
       menuActions[3] = buttonPanel.getMenuActionDisabled();
       menuActions[4] = buttonPanel.getMenuActionDisabled();
       menuActions[5] = buttonPanel.getMenuActionEnd();
    }
}
