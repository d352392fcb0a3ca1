/*
 * Builds a read-only wizard step that shows an error message, a settings note and four min/max
 * rows labelled with the melt temperature, mold temperature, injection speed and injection
 * pressure texts, each row tied to a pair of EasyMold variables. The constructor runs jbInit once
 * to configure and nest the widgets already created by the field initializers. changeLocale later
 * rewrites only the label texts, using the same bundle keys as jbInit. createMenuActions fills six
 * menu slots with Help, four disabled entries and End. The Next button is disabled and no field is
 * editable or enabled, so the screen only displays values.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ValueMinMaxTypText;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizardNOK2Panel
extends AbsEMWizardPanel {

  /**
   * Top block with the step image, the error text and a Next button, which stays disabled on this
   * step.
   */
  private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
  private KvPanel panelFields = new KvPanel();
  private KvPanel panelNorth = new KvPanel();

  /**
   * Each row shows a minimum and a maximum read from the variables given in jbInit; its
   * typical-value part is hidden.
   */
  private ValueMinMaxTypText vmmtMassTemp = new ValueMinMaxTypText();
  private ValueMinMaxTypText vmmtMoldTemp = new ValueMinMaxTypText();
  private ValueMinMaxTypText vmmtInjectSpeed = new ValueMinMaxTypText();
  private ValueMinMaxTypText vmmtInjectPress = new ValueMinMaxTypText();

  private KvTextAreaStd textareaSettings = new KvTextAreaStd();

  /**
   * Field initializers have already created every widget before jbInit runs. Any exception from
   * jbInit is logged and swallowed, so a failure part-way leaves a partly built panel rather than
   * failing construction.
   */
  public EasyMoldWizardNOK2Panel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      CAT.error(e.toString());
    }
  }

  private void jbInit() throws Exception {
    sStepTitleKey = "lEMTextPhase23End";
    super.helpId = "easymold.end_nok2";

    // Erste
    vmmtMassTemp.setText(textBundle.getString("lEMTextMassTemp"));
    // Both value fields are made neither editable nor enabled, so the row can only display the
    // variables. setVisibleTyp(false) leaves two values per row: min and max.
    vmmtMassTemp.setVariableMin("EasyMold.sv_MinTempMelt");
    vmmtMassTemp.setEditableMin(false);
    vmmtMassTemp.setEnabledMin(false);
    // Every row uses the same value 33 for both its min and max fields, so all four rows are set
    // up alike.
    vmmtMassTemp.setJustificationTextMin(33);
    vmmtMassTemp.setVariableMax("EasyMold.sv_MaxTempMelt");
    vmmtMassTemp.setJustificationTextMax(33);
    vmmtMassTemp.setEditableMax(false);
    vmmtMassTemp.setEnabledMax(false);
    vmmtMassTemp.setVisibleTyp(false);

    // Zweite
    vmmtMoldTemp.setText(textBundle.getString("lEMTextMoldTemp"));
    vmmtMoldTemp.setVariableMin("EasyMold.sv_MinTempMold");
    vmmtMoldTemp.setEditableMin(false);
    vmmtMoldTemp.setEnabledMin(false);
    vmmtMoldTemp.setJustificationTextMin(33);
    vmmtMoldTemp.setVariableMax("EasyMold.sv_MaxTempMold");
    vmmtMoldTemp.setEditableMax(false);
    vmmtMoldTemp.setEnabledMax(false);
    vmmtMoldTemp.setJustificationTextMax(33);
    vmmtMoldTemp.setVisibleTyp(false);

    // Dritte
    vmmtInjectSpeed.setText(textBundle.getString("lEMTextInjSpeed"));
    vmmtInjectSpeed.setVariableMin("EasyMold.sv_MinVelocity");
    vmmtInjectSpeed.setEditableMin(false);
    vmmtInjectSpeed.setEnabledMin(false);
    vmmtInjectSpeed.setJustificationTextMin(33);
    vmmtInjectSpeed.setVariableMax("EasyMold.sv_MaxVelocity");
    vmmtInjectSpeed.setEditableMax(false);
    vmmtInjectSpeed.setEnabledMax(false);
    vmmtInjectSpeed.setJustificationTextMax(33);
    vmmtInjectSpeed.setVisibleTyp(false);

    // Vierte
    vmmtInjectPress.setText(textBundle.getString("lEMTextInjPress"));
    vmmtInjectPress.setVariableMin("EasyMold.sv_MinInjectPressure");
    vmmtInjectPress.setEditableMin(false);
    vmmtInjectPress.setEnabledMin(false);
    vmmtInjectPress.setJustificationTextMin(33);
    vmmtInjectPress.setVariableMax("EasyMold.sv_MaxInjectPressure");
    vmmtInjectPress.setEditableMax(false);
    vmmtInjectPress.setEnabledMax(false);
    vmmtInjectPress.setJustificationTextMax(33);
    vmmtInjectPress.setVisibleTyp(false);

    // LayoutMgr des Fieldpanels
    BorderLayout bl = new BorderLayout(10, 10);
    // The BorderLayout(10, 10) puts 10-pixel horizontal and vertical gaps between the regions of
    // panelSouth.
    KvPanel panelSouth = new KvPanel(bl);

    // Five rows by one column matches exactly the five components added below: the note plus four
    // min/max rows.
    panelFields.setLayout(new KvsGridLayout(5, 1));

    textareaSettings.setText(textBundle.getString("lEMTextErrorSettings"));
    textareaSettings.setEditable(false);

    // The wrapper adds 10 pixels of inner spacing on every side of the note text.
    ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textareaSettings);
    cswNote.setInnerInsets(10, 10, 10, 10);

    // ActionPanel
    actionPanel.setImage(emwBmp);
    actionPanel.setActionText(textBundle.getString("lEMTextError2"));
    actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
    actionPanel.enableButton(false);

    // Panel ausrichten
    panelSouth.add(new KvPanel(), BorderLayout.WEST);
    panelSouth.add(new KvPanel(), BorderLayout.SOUTH);

    panelSouth.add(panelFields, BorderLayout.CENTER);

    // The order of these adds sets the top-to-bottom row order in the grid.
    panelFields.add(cswNote);
    panelFields.add(vmmtMassTemp);
    panelFields.add(vmmtMoldTemp);
    panelFields.add(vmmtInjectSpeed);
    panelFields.add(vmmtInjectPress);

    // The action panel sits above and the field block below.
    panelNorth.add(actionPanel, BorderLayout.NORTH);
    panelNorth.add(panelSouth, BorderLayout.SOUTH);

    // Haupt-Panel anzeigen
    this.add(panelNorth, BorderLayout.NORTH);

  }

  /**
   * The newloc argument is not read. Texts are re-read from textBundle under the same keys used in
   * jbInit. On an exception, only a warning is logged, and any labels after the failing call keep
   * their old text.
   */
  public void changeLocale(Locale newloc) {
    try {
      actionPanel.setActionText(textBundle.getString("lEMTextError2"));
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));

      vmmtMassTemp.setText(textBundle.getString("lEMTextMassTemp"));
      vmmtMoldTemp.setText(textBundle.getString("lEMTextMoldTemp"));
      vmmtInjectSpeed.setText(textBundle.getString("lEMTextInjSpeed"));
      vmmtInjectPress.setText(textBundle.getString("lEMTextInjPress"));

      textareaSettings.setText(textBundle.getString("lEMTextErrorSettings"));
    }
    catch (Exception e) {
      CAT.warn(e.getLocalizedMessage());
    }
  }

  /**
   * Slot 0 opens help for this step, slots 1 to 4 are disabled and slot 5 ends the wizard.
   */
  protected void createMenuActions() {
    menuActions = new MenuAction[6];
    menuActions[0] = buttonPanel.getMenuActionHelp("easymold.end_nok2");
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionDisabled();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }

}
