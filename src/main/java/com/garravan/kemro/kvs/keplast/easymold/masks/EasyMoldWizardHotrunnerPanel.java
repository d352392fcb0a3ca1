/*
 * Builds the hotrunner question step of the EasyMold wizard: one action panel with the question
 * text, the wizard image and an enabled Next button. The constructor runs jbInit and logs its
 * exceptions, changeLocale reloads the two texts from textBundle, and createMenuActions offers
 * only help and end.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizardHotrunnerPanel extends AbsEMWizardPanel
{
 private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel(); 

  public EasyMoldWizardHotrunnerPanel()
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
    sStepTitleKey = "lEMTextPhase2Hotrunner";
    helpId = "easymold.phase2_hotrunner";

    actionPanel.setActionText(textBundle.getString("lEMTextIsHotrunner"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText((textBundle.getString("lEMTextButtonNext")));
    // Next is enabled at once, so this step can be left without waiting.
    actionPanel.enableButton(true);

    add(actionPanel, BorderLayout.NORTH);
  }

  /**
   * The locale argument is not read; texts come from textBundle and a failure is logged as a
   * warning.
   */
  public void changeLocale(Locale l)
  {
    try
    {
      actionPanel.setActionText(textBundle.getString("lEMTextIsHotrunner"));
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
    }
    catch(Exception e)
    {
       CAT.warn(e.getLocalizedMessage());
    }
  }
  
 
  /**
   * Slot 0 is help, 5 ends the wizard and 1 to 4 are disabled, so the menu has no previous action
   * here.
   */
  protected void createMenuActions()
  {
    menuActions = new MenuAction[6];
    menuActions[0] =buttonPanel.getMenuActionHelp("easymold.phase2_hotrunner");
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionDisabled();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }
}
