/*
 * Builds one step of the injection setup wizard: a screen showing live injection pressure, screw
 * velocity and screw position, an action panel with an image and a start button, and a note text.
 * The constructor lays out all widgets once, binding the three read-only number fields to
 * Injection1 variables obtained from the inherited HMI service. changeLocale later refreshes only
 * the texts from the inherited text bundle. createMenuActions fills the six menu slots, offering
 * help, previous and end but no next step.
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

public class EasyMoldWizardStartMachine1Panel extends AbsEMWizardPanel {

  private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
  private KBorderPanelSmall borderpanelStart = new KBorderPanelSmall();
  private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall();
  private KBorderPanelSmall borderpanelNote = new KBorderPanelSmall();
  private KvPanel panelActValues = new KvPanel();
  private KvPanel panelNorth = new KvPanel(); //ActPanel + ActionPanel
  private KvTextAreaStd textareaStart = new KvTextAreaStd();
  private KvTextAreaStd textareaNote = new KvTextAreaStd();
  
  /**
   * Display-only fields for the actual values; each is bound to a PLC variable during jbInit.
   */
  private KNumFieldText numfieldActPress = new KNumFieldText();
  private KNumFieldText numfieldActVel = new KNumFieldText();
  private KNumFieldText numfieldActPos = new KNumFieldText();
  
  
  

  /**
   * Constructor.
   */
  public EasyMoldWizardStartMachine1Panel() {
    // Any failure while building the layout is logged and swallowed, so the panel object is still
    // created, possibly with parts of its content missing.
    try {
      jbInit();
    }
    catch (Exception e) {
      CAT.error(e.toString());
      e.printStackTrace();
    }
  }
  
  
  /**
   * Creates the mask.
   *
   * @throws Exception the exception
   */
  private void jbInit() throws Exception {
    
    // The help id set here is the same one passed to the help menu action in createMenuActions.
    this.sStepTitleKey = "lEMTextPhase13Start";
    this.helpId = "easymold.phase1_inject";
    
     // A failed lookup, or a variable that is not a SysVarTextObject (ClassCastException), skips
     // the remaining actual-value fields, but the texts, action panel and note below are still
     // built.
     try {
       borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
       
       // The field is bound by the name the returned variable object reports, not directly by the
       // lookup string.
       KVariable kvar = hmiService.getVariable("Injection1.sv_rScrewVelocity");
       numfieldActVel.setVariable(((SysVarTextObject)kvar).getName());
       // Setting both non-editable and disabled keeps the field a pure live display.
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
       
       // The add order below fixes the display order: pressure, velocity, position.
       KvsGridLayout gridLayout1 = new KvsGridLayout(1,3);
       panelActValues.setLayout( gridLayout1);
       panelActValues.add(numfieldActPress);
       panelActValues.add(numfieldActVel);
       panelActValues.add(numfieldActPos);
    }
    catch (Exception e) {
      CAT.error(e.toString());
      e.printStackTrace(System.err);
    }
    
    borderpanelStart.setTitleString(textBundle.getString("lEMTextStart2"));
    borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));

    textareaStart.setEditable(false);
    textareaStart.setText(textBundle.getString("lEMTextStart1"));
    
    textareaNote.setText(textBundle.getString("lEMTextStartNote"));
    textareaNote.setPreferredLines(5);
    textareaNote.setEditable(false);
    
    ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
    csw2.setInnerInsets(10,10,10,10);
    
    // The leading newline shifts the action text down by one line.
    actionPanel.setActionText("\n" + textBundle.getString("lEMTextStart1"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));
    // The start button begins disabled; nothing in this code enables it.
    actionPanel.enableButton(false);
    
    ComponentSpaceWrapper csw = new ComponentSpaceWrapper(textareaStart);
    csw.setInnerInsets(10,10,10,10);
    borderPanelActValues.add(panelActValues, BorderLayout.NORTH);
    borderpanelStart.add(csw, BorderLayout.NORTH);      
    
    // panelNorth stacks the actual values above the action panel, and the pair sits at the top of
    // this panel.
    panelNorth.add(this.borderPanelActValues, BorderLayout.NORTH);
    panelNorth.add(this.actionPanel, BorderLayout.SOUTH);
    this.add(this.panelNorth, BorderLayout.NORTH);
    
    borderpanelNote.add(csw2);
    this.add(borderpanelNote, BorderLayout.SOUTH);
    
  }
  
  
  /**
   * The locale argument is not used; texts are re-read from textBundle, so the bundle must already
   * reflect the new language. The first missing key stops the remaining updates and only logs a
   * warning. The image and the number fields are left unchanged.
   */
  public void changeLocale(Locale locale) {
    try {
      borderpanelStart.setTitleString(textBundle.getString("lEMTextStart2"));
      textareaStart.setText(textBundle.getString("lEMTextStart1"));
      borderPanelActValues.setTitleString(textBundle.getString("lEMTextActValues"));
      
      borderpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
      textareaNote.setText(textBundle.getString("lEMTextStartNote"));
      
      actionPanel.setActionText("\n" + textBundle.getString("lEMTextStart1"));
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonStart"));

    }
    catch (Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
    }
  }
  
  /**
   * Creates the menu actions.
   */
  protected void createMenuActions() {
    // Slots 1 to 3 hold disabled actions, so this step offers no forward navigation from the menu.
    menuActions = new MenuAction[6];
    menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase1_inject");
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionPrev();
    menuActions[5] = buttonPanel.getMenuActionEnd();
    
  }
}
