/*
 * Builds the pressure limit step of the EasyMold wizard: one action panel with a message on
 * raising the pressure limit, the wizard image and an enabled Next button. The constructor runs
 * jbInit and logs its exceptions, changeLocale reloads both texts from textBundle, and
 * createMenuActions provides only help and end.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizardIncPressureLimitPanel extends AbsEMWizardPanel
{

  private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel(); 

  public EasyMoldWizardIncPressureLimitPanel()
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
    sStepTitleKey = "lEMTextPhase2Pressure";
    helpId = "easymold.phase2_inject_pressure";

    actionPanel.setActionText(textBundle.getString("lEMTextIncPressureLimit"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText((textBundle.getString("lEMTextButtonNext")));
    // Next is enabled from the start, so the step can be confirmed at once.
    actionPanel.enableButton(true);

    add(actionPanel, BorderLayout.NORTH);
  }

  /**
   * The locale argument is unused; texts come from textBundle and any failure is logged as a
   * warning.
   */
  public void changeLocale(Locale l)
  {
    try
    {
      actionPanel.setActionText(textBundle.getString("lEMTextIncPressureLimit"));
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
    }
    catch(Exception e)
    {
       CAT.warn(e.getLocalizedMessage());
    }
  }
  
 
  /**
   * Slot 0 is help with the step's help id, 5 ends the wizard, and slots 1 to 4, including
   * previous, are disabled.
   */
  protected void createMenuActions()
  {
    menuActions = new MenuAction[6];
    menuActions[0] =buttonPanel.getMenuActionHelp("easymold.phase2_inject_pressure");
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionDisabled();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }

}
