/*
 * Builds a wizard step that shows live injection pressure, screw velocity and screw position in
 * three read-only number fields, each bound by variable name. An action panel with its start
 * button disabled sits below them, and a note area below that. All strings come from textBundle,
 * and changeLocale reloads them. The menu offers only help and end, with the four other slots
 * disabled.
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

public class EasyMoldWizardStartMachine1FirstPanel extends AbsEMWizardPanel
{
  private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
  private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall();
  private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();
  private KvTextAreaStd textareaNote = new KvTextAreaStd();
  private KNumFieldText numfieldActPress = new KNumFieldText();
  private KNumFieldText numfieldActVel = new KNumFieldText();
  private KNumFieldText numfieldActPos = new KNumFieldText();
  
  private KvPanel panelActValues = new KvPanel();
  private KvPanel panelNorth = new KvPanel();

  /**
   * Konstruktor
   */
  public EasyMoldWizardStartMachine1FirstPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      CAT.error(ex.toString());
      ex.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
    sStepTitleKey = "lEMTextPhase13Start";
    helpId = "easymold.phase1_inject";
    
    KVariable kvar = null;
    
    // The variable lookups have their own try block, so a failed lookup or cast is logged and the
    // rest of the step is still built. Fields bound before the failure keep their binding, and if
    // the failure comes before the adds, the value panel stays empty.
    try
    {
      borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
      kvar = hmiService.getVariable("Injection1.sv_rScrewVelocity");
      // Binding by name needs the looked-up variable to be a SysVarTextObject; otherwise the cast
      // throws into the catch below.
      numfieldActVel.setVariable(((SysVarTextObject)kvar).getName());
      // Read-only and disabled, so the operator can watch the value but not enter one.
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
      
      // One row of three cells, filled in the order pressure, velocity, position, which differs
      // from the order the fields are set up above.
      KvsGridLayout gridLayout1 = new KvsGridLayout(1, 3);
      panelActValues.setLayout(gridLayout1);
      
      panelActValues.add(numfieldActPress);
      panelActValues.add(numfieldActVel);
      panelActValues.add(numfieldActPos);
    }
    catch (Exception ex)
    {
      CAT.error(ex.toString());
      ex.printStackTrace(System.err);
    }
    
    // NORTH keeps the value row at its preferred height at the top of the border panel.
    borderPanelActValues.add(panelActValues, BorderLayout.NORTH);
    
    borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
    
    actionPanel.setActionText("\n"+textBundle.getString("lEMTextStart1First"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
    // Start stays disabled on this step.
    actionPanel.enableButton(false);
    
    textareaNote.setText(textBundle.getString("lEMTextStartNote"));
    textareaNote.setPreferredLines(5);
    textareaNote.setEditable(false);
    
    ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
    csw2.setInnerInsets(10, 10, 10, 10);
    
    panelNorth.add(borderPanelActValues, BorderLayout.NORTH);
    panelNorth.add(actionPanel, BorderLayout.SOUTH);
    
    add(panelNorth, BorderLayout.NORTH);
    borderpanelNote.add(csw2);
    add(borderpanelNote, BorderLayout.SOUTH);
  }
  
  /**
   * Reloads the titles, note and action texts from textBundle; the first lookup that throws stops
   * the rest and is logged as a warning.
   */
  public void changeLocale(Locale locale)
  {
    try
    {
      borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
      borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
      textareaNote.setText(textBundle.getString("lEMTextStartNote"));
      actionPanel.setActionText("\n"+textBundle.getString("lEMTextStart1First"));
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
    }
    catch(Exception ex)
    {
      CAT.warn(ex.getLocalizedMessage());    
    }
  }

  /**
   * Help uses the same id as helpId. Slots 1 to 4 are disabled and slot 5 holds the end action, so
   * this step has no retry.
   */
  protected void createMenuActions()
  {
    menuActions = new MenuAction[6];
    
    menuActions[0] = buttonPanel.getMenuActionHelp
                    ("easymold.phase1_inject");
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionDisabled();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }
}
