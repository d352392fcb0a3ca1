/*
 * Builds the heating step of the EasyMold wizard: a wait message with a disabled Next button, a
 * read-only set temperature and actual temperature, each bound to a PLC variable, and a note text
 * below. The constructor runs jbInit, which sets the inherited step title key and help id and
 * nests the panels. changeLocale reloads the translatable texts from textBundle. createMenuActions
 * fills the six menu slots with help, previous and end actions and disables the rest.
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

public class EasyMoldWizardHeatingPanel extends AbsEMWizardPanel
{
 /**
  * Top block of the step, holding the message, the wizard image and the Next button, which starts
  * disabled.
  */
 private EasyMoldActionPanel        actionPanel = new EasyMoldActionPanel();  
 private KBorderPanelSmall          borderpanelHeating = new KBorderPanelSmall();
 private KBorderPanelSmall          borderpanelNote = new KBorderPanelSmall();
 private KvTextAreaStd              textareaHeating = new KvTextAreaStd();
 private KvTextAreaStd              textareaNote = new KvTextAreaStd();
 private KvPanel                    panelTempFields = new KvPanel();
 private KNumFieldText              numfieldTempAct = new KNumFieldText();
 private KNumFieldText              numfieldTempSet = new KNumFieldText();
 /**
  * Display-only fields bound to PLC variables in jbInit; they are neither editable nor enabled.
  */
 private KvsNumField                numfieldActTemp = new KvsNumField();
 private KvsNumField                numfieldSetTemp = new KvsNumField();
 private KvLabel                      text1 = new KvLabel();
 private KvLabel                      text2 = new KvLabel();
 private KvLabel                      text12 = new KvLabel();
 private KvLabel                      text22 = new KvLabel();
 private KvPanel                    panelSetTemp = new KvPanel();
 private KvPanel                    panelActTemp = new KvPanel();
 private KvPanel                    panelNorth = new KvPanel();

  /**
   * Exceptions from jbInit are logged and not rethrown, so a failure leaves the panel partly built
   * instead of failing construction.
   */
  public EasyMoldWizardHeatingPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      CAT.error(ex.toString());
    }
  }

  private void jbInit() throws Exception
  {
    // The title is stored as a bundle key, not as text, and the help id matches the one passed to
    // the help menu action.
    sStepTitleKey = "lEMTextPhase2HeatingMelt";
    helpId = "easymold.phase2_inc_melttemp";

    borderpanelHeating.setTitleString(textBundle.getString("lEMTextTempInc"));
    borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
    
    // Gets the temperature rows in its center with 10-pixel gaps; the empty panels added to the
    // west and south act only as spacers.
    KvPanel panelSouth = new KvPanel();  
    panelSouth.setLayout(new BorderLayout(10,10));
    
    // Holds the set-temperature row and then the actual-temperature row, in the order they are
    // added below.
    panelTempFields.setLayout(new KvsGridLayout(1, 2));
    // Each row is label, number field and unit label, in that order of adding.
    panelSetTemp.setLayout(new KvsGridLayout(1, 3));
    panelActTemp.setLayout(new KvsGridLayout(1, 3));

    // The leading newline shifts the message down one line; changeLocale uses the same prefix so
    // both texts look alike.
    actionPanel.setActionText("\n"+textBundle.getString("lEMTextHeatingWait"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText((textBundle.getString("lEMTextButtonNext")));
    // Next starts disabled on this step.
    actionPanel.enableButton(false);
    
    textareaNote.setPreferredLines(5);
    textareaNote.setEditable(false);
    textareaNote.setText(textBundle.getString("lEMTextHeating"));
    
    textareaHeating.setEditable(false);
    textareaHeating.setText(textBundle.getString("lEMTextHeatingWait"));
    textareaHeating.setPreferredLines(4);
    
    // Bound directly by variable path; read-only and disabled, so it only shows the value.
    numfieldSetTemp.setVariable("EasyMold.sv_EasyMold_MeltTemperature.rTypical");
    numfieldSetTemp.setEditable(false);
    numfieldSetTemp.setEnabled(false);
    numfieldSetTemp.setPreferredColumns(6);

    KvPanel dummy1 = new KvPanel();
    dummy1.setLayout(new HorizontalRatioLayout(new int[]{63, 37}));
    dummy1.add(numfieldTempAct);

    // The actual temperature field is bound to the name of a variable looked up through
    // hmiService, and the result is cast to SysVarTextObject. If the lookup or the cast throws,
    // the error is logged and the field keeps its default size, editability and binding, while the
    // rest of the panel is still built.
    try
    {
      KVariable kvar = hmiService.getVariable("HeatingNozzle1.sv_Zone2.prActTemp^");
      numfieldActTemp.setPreferredColumns(6);
      numfieldActTemp.setVariable(((SysVarTextObject)kvar).getName());
      numfieldActTemp.setEditable(false);
      numfieldActTemp.setEnabled(false);
    }
    catch(Exception e)
    {
      CAT.error(e.toString());
    }

    dummy1.add(numfieldTempSet);

    text1.setText(textBundle.getString("lEMTextsetTemp"));
    text1.setJustification(32);

    // The unit text is fixed, not taken from the bundle, so changeLocale leaves it as is.
    text12.setText("°C");
    text12.setJustification(32);

    text2.setText(textBundle.getString("lEMTextActTemp"));
    text2.setJustification(32);

    text22.setText("°C");
    text22.setJustification(32);

    panelSetTemp.add(text1);
    panelSetTemp.add(numfieldSetTemp);
    panelSetTemp.add(text12);

    panelActTemp.add(text2);
    panelActTemp.add(numfieldActTemp);
    panelActTemp.add(text22);

    // center
    panelSouth.add(new KvPanel(), BorderLayout.WEST);
    panelSouth.add(panelTempFields, BorderLayout.CENTER);
    panelSouth.add(new KvPanel(), BorderLayout.SOUTH);
    
    panelTempFields.add(panelSetTemp);
    panelTempFields.add(panelActTemp);

    // Puts 10-pixel inner insets on every side around the temperature area.
    ComponentSpaceWrapper cswCheck = new ComponentSpaceWrapper(panelSouth);
    cswCheck.setInnerInsets(10, 10, 10, 10);
        
    panelNorth.add(cswCheck, BorderLayout.SOUTH);

    panelNorth.add(actionPanel, BorderLayout.NORTH);    
    panelNorth.add(cswCheck, BorderLayout.SOUTH);    
    
    // The note text area gets the same 10-pixel insets inside the note border panel.
    ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
    csw2.setInnerInsets(10, 10, 10, 10);
    
    borderpanelNote.add(csw2, BorderLayout.NORTH);
        
    // The action and temperature block goes at the top of this panel and the note panel at the
    // bottom.
    add(panelNorth, BorderLayout.NORTH);
    add(borderpanelNote, BorderLayout.SOUTH);
  }

  /**
   * Texts come from textBundle; the locale argument is not read. The first missing key ends the
   * updates that follow and is logged as a warning, and the unit labels and image are not
   * refreshed.
   */
  public void changeLocale(Locale l)
  {
    try
    {
      borderpanelHeating.setTitleString(textBundle.getString("lEMTextTempInc"));
      borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
      textareaHeating.setText(textBundle.getString("lEMTextHeatingWait"));
      textareaNote.setText(textBundle.getString("lEMTextHeating"));
      text1.setText(textBundle.getString("lEMTextsetTemp"));
      text2.setText(textBundle.getString("lEMTextActTemp"));
      
      actionPanel.setActionText("\n"+textBundle.getString("lEMTextHeatingWait"));
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
    }
    catch(Exception e)
    {
       CAT.warn(e.getLocalizedMessage());
    }
  }
  
 
  /**
   * Slot 0 is help for this step, 1 to 3 are disabled, 4 goes back and 5 ends the wizard; there is
   * no next action in the menu.
   */
  protected void createMenuActions()
  {
    menuActions = new MenuAction[6];
    menuActions[0] =buttonPanel.getMenuActionHelp("easymold.phase2_inc_melttemp");
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionPrev();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }
}
