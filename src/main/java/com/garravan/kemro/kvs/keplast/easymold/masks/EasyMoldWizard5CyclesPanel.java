/*
 * Builds a wizard step that shows one action panel with a message, the base class image and a
 * next-button label, placed at the top. jbInit sets the step title key and help id the base class
 * uses, then fills the action panel from textBundle. changeLocale repeats the two text lookups,
 * and createMenuActions fills the six-slot menu bar.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizard5CyclesPanel extends AbsEMWizardPanel
{
  //~ Instance fields --------------------------------------------------------------------------------------------------
  private EasyMoldActionPanel      actionPanel;
   
  //~ Constructors -----------------------------------------------------------------------------------------------------
  public EasyMoldWizard5CyclesPanel()
  {
    actionPanel = new EasyMoldActionPanel();
    
    try
    {
      // Any exception from jbInit, such as a failed text lookup, is only logged, which can leave
      // the panel partly filled.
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
    super.sStepTitleKey = "lEMTextPhase35Cycle";
    
    this.helpId = "easymold.phase3_5cycle";
    
    actionPanel.setActionText(super.textBundle.getString("lEMText5Cycle"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText(super.textBundle.getString("lEMTextButtonNext"));
    actionPanel.enableButton(true);
    this.add(actionPanel, BorderLayout.NORTH);
     
  }

  public void changeLocale(Locale locale)
  {
    // The locale argument is not read; the texts come from textBundle as it stands when this is
    // called.
    try
    {
      actionPanel.setActionText(super.textBundle.getString("lEMText5Cycle"));
      actionPanel.setButtonText(super.textBundle.getString("lEMTextButtonNext"));
    }
    catch(Exception e)
    {
      CAT.warn(e.getLocalizedMessage());
    }
  }
  
  protected void createMenuActions()
  {
    menuActions = new MenuAction[6];
        
    // The help id matches the helpId set in jbInit; slot 0 is help, slot 5 is end, and slots 1 to
    // 4 are disabled.
    menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase3_5cycle");
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionDisabled();
    menuActions[5] = buttonPanel.getMenuActionEnd();
    
  }
}
