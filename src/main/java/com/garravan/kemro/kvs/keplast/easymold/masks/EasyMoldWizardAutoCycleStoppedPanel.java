/*
 * Builds a wizard step with an action panel at the top, showing a message, the base class image
 * and a back-button label, and a bordered read-only note at the bottom. jbInit records the step
 * title key and help id for the base class, then fills both areas from textBundle, and
 * changeLocale redoes the four text lookups. Apart from its action text key,
 * lEMTextAutoCycleStopped, it uses the same keys, help id and menu layout as
 * EasyMoldWizardAutoCycleNoMovementPanel.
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

public class EasyMoldWizardAutoCycleStoppedPanel extends AbsEMWizardPanel
{
  //~ Instance fields --------------------------------------------------------------------------------------------------
  private EasyMoldActionPanel      actionPanel;
  private KBorderPanelSmall        borderpanelNote;
  private KvTextAreaStd            textareaNote;
   
  //~ Constructors -----------------------------------------------------------------------------------------------------
  public EasyMoldWizardAutoCycleStoppedPanel()
  {
    actionPanel = new EasyMoldActionPanel();
    borderpanelNote = new KBorderPanelSmall();
    textareaNote = new KvTextAreaStd();
    
    try
    {
      // Exceptions from jbInit are logged as errors and not rethrown, so the constructor still
      // returns, possibly with the panel incomplete.
      jbInit();
    }
    catch(Exception ex)
    {
      CAT.error(ex.toString());
    }
  }
  
  //~ Methods ----------------------------------------------------------------------------------------------------------
  private void jbInit()
                throws Exception
  {
    super.sStepTitleKey = "lEMTextAutoCycleFailed"; 
    
    this.helpId = "easymold.autocycle_stopped";
    
    actionPanel.setActionText(super.textBundle.getString("lEMTextAutoCycleStopped"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText(super.textBundle.getString("lEMTextButtonBack"));
    actionPanel.enableButton(true);
    
    borderpanelNote.setTitleString(super.textBundle.getString("lEMTextNote"));
    textareaNote.setText(super.textBundle.getString("lEMTextAutoNote"));    
    // The note is sized to four preferred lines and made non-editable, so it only displays the
    // bundle text.
    textareaNote.setPreferredLines(4);
    textareaNote.setEditable(false);
    // The text area is wrapped to get inner spacing (0,10,0,10) before it is added to the bordered
    // note panel.
    ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
    csw2.setInnerInsets(0,10,0,10);
    borderpanelNote.add(csw2);
    this.add(borderpanelNote, BorderLayout.SOUTH);
    this.add(actionPanel, BorderLayout.NORTH);
  }

  public void changeLocale(Locale locale)
  {
    try
    {
      // The locale parameter is ignored; each text comes from textBundle at call time, using the
      // same keys as jbInit.
      actionPanel.setActionText(super.textBundle.getString("lEMTextAutoCycleStopped"));
      actionPanel.setButtonText(super.textBundle.getString("lEMTextButtonBack"));
      borderpanelNote.setTitleString(super.textBundle.getString("lEMTextNote"));
      textareaNote.setText(super.textBundle.getString("lEMTextAutoNote"));
    }
    catch(Exception e)
    {
      CAT.warn(e.getLocalizedMessage());
    }
  }
  
  protected void createMenuActions()
  {
    menuActions = new MenuAction[6];
    
    // Slots 0 to 4 are disabled and slot 5 is end, so there is no help entry in this menu.
    menuActions[0] = buttonPanel.getMenuActionDisabled(); 
    menuActions[1] = buttonPanel.getMenuActionDisabled(); 
    menuActions[2] = buttonPanel.getMenuActionDisabled(); 
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionDisabled();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }
}
