/*
 * Builds a wizard step with two areas: an action panel at the top showing a message, the base
 * class image and a back-button label, and a read-only note in a bordered panel at the bottom.
 * jbInit sets the step title key and help id for the base class and fills both areas from
 * textBundle, and changeLocale repeats the same four lookups. The title key, help id and menu
 * layout are the same as in EasyMoldWizardAutoCycleStoppedPanel; only the action text key differs.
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

public class EasyMoldWizardAutoCycleNoMovementPanel extends AbsEMWizardPanel
{
  //~ Instance fields --------------------------------------------------------------------------------------------------
  private EasyMoldActionPanel      actionPanel;
  private KBorderPanelSmall        borderpanelNote;
  private KvTextAreaStd            textareaNote;
   
  //~ Constructors -----------------------------------------------------------------------------------------------------
  public EasyMoldWizardAutoCycleNoMovementPanel()
  {
    actionPanel = new EasyMoldActionPanel();
    borderpanelNote = new KBorderPanelSmall();
    textareaNote = new KvTextAreaStd();
    
    try
    {
      // A failed lookup or layout step in jbInit is logged as an error, and the constructor still
      // completes with whatever was already added.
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
    
    actionPanel.setActionText(super.textBundle.getString("lEMTextAutoCycleNoMovement"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText(super.textBundle.getString("lEMTextButtonBack"));
    actionPanel.enableButton(true);
    
    borderpanelNote.setTitleString(super.textBundle.getString("lEMTextNote"));
    textareaNote.setText(super.textBundle.getString("lEMTextAutoNote"));    
    // Four preferred lines give the note its height, and setEditable(false) keeps the user from
    // changing the text.
    textareaNote.setPreferredLines(4);
    textareaNote.setEditable(false);
    // The wrapper adds inner spacing (0,10,0,10) around the text area before it goes into the
    // bordered note.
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
      // The locale argument is unused; the texts are re-read from textBundle in the same order as
      // in jbInit.
      actionPanel.setActionText(super.textBundle.getString("lEMTextAutoCycleNoMovement"));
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
    
    // There is no help entry here: only slot 5, end, is active, and slots 0 to 4 are disabled.
    menuActions[0] = buttonPanel.getMenuActionDisabled(); 
    menuActions[1] = buttonPanel.getMenuActionDisabled(); 
    menuActions[2] = buttonPanel.getMenuActionDisabled(); 
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionDisabled();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }
}
