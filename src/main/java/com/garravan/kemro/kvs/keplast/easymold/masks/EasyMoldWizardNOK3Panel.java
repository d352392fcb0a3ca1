/*
 * Builds a read-only wizard step with an error message, a settings note and four min/max rows for
 * melt temperature, mold temperature, injection speed and injection pressure, each bound to a pair
 * of EasyMold variables. It uses the same widget set and layout as the phase-two error step, but
 * with its own title key, error text key and menu help id. The constructor calls jbInit once to
 * configure and nest the field-held widgets. changeLocale refreshes only label texts, and
 * createMenuActions supplies Help, four disabled entries and End. The Next button is disabled and
 * all value fields are neither editable nor enabled.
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

public class EasyMoldWizardNOK3Panel

extends AbsEMWizardPanel {

  /**
   * Header with the step image, the error text read under lEMTextError3, and a Next button kept
   * disabled.
   */
  private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
  private KvPanel panelFields = new KvPanel();
  private KvPanel panelNorth = new KvPanel();

  /**
   * Four display rows; each shows the min and max of one variable pair and hides its typical
   * value.
   */
  private ValueMinMaxTypText vmmtMassTemp = new ValueMinMaxTypText();
  private ValueMinMaxTypText vmmtMoldTemp = new ValueMinMaxTypText();
  private ValueMinMaxTypText vmmtInjectSpeed = new ValueMinMaxTypText();
  private ValueMinMaxTypText vmmtInjectPress = new ValueMinMaxTypText();

  private KvTextAreaStd textareaSettings = new KvTextAreaStd();

  /**
   * Widgets already exist from the field initializers when jbInit runs. An exception is logged,
   * and its stack trace is printed to standard error, but it is not rethrown, so the panel may be
   * left partly built.
   */
  public EasyMoldWizardNOK3Panel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      CAT.error(e.toString());
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The title key and help id are set before any widget, independent of the layout work that
    // follows.
    sStepTitleKey = "lEMTextPhase33End";
    super.helpId = "easymold.end_nok2";

    // Erste
    vmmtMassTemp.setText(textBundle.getString("lEMTextMassTemp"));
    // The min and max fields are disabled and read-only, so the operator cannot change the limits
    // here.
    vmmtMassTemp.setVariableMin("EasyMold.sv_MinTempMelt");
    vmmtMassTemp.setEditableMin(false);
    vmmtMassTemp.setEnabledMin(false);
    // The value 33 is used for min and max in all four rows, keeping the rows set up alike.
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
    // The gaps of 10 pixels apply between the occupied BorderLayout regions of this panel.
    KvPanel panelSouth = new KvPanel(bl);

    // The grid is sized for exactly five rows in one column, one per component added below; adding
    // another component changes that count.
    panelFields.setLayout(new KvsGridLayout(5, 1));

    textareaSettings.setText(textBundle.getString("lEMTextErrorSettings"));
    // The note text area is read-only.
    textareaSettings.setEditable(false);

    ComponentSpaceWrapper cswNote = new ComponentSpaceWrapper(textareaSettings);
    // The wrapper pads the note by 10 pixels on each side.
    cswNote.setInnerInsets(10, 10, 10, 10);

    // ActionPanel
    actionPanel.setImage(emwBmp);
    actionPanel.setActionText(textBundle.getString("lEMTextError3"));
    actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
    actionPanel.enableButton(false);

    // Panel ausrichten
    panelSouth.add(new KvPanel(), BorderLayout.WEST);
    panelSouth.add(new KvPanel(), BorderLayout.SOUTH);

    panelSouth.add(panelFields, BorderLayout.CENTER);

    // Rows appear in add order: the note first, then the four min/max rows.
    panelFields.add(cswNote);
    panelFields.add(vmmtMassTemp);
    panelFields.add(vmmtMoldTemp);
    panelFields.add(vmmtInjectSpeed);
    panelFields.add(vmmtInjectPress);

    // The action header goes above the fields.
    panelNorth.add(actionPanel, BorderLayout.NORTH);
    panelNorth.add(panelSouth, BorderLayout.SOUTH);

    // Haupt-Panel anzeigen
    this.add(panelNorth, BorderLayout.NORTH);

  }

  /**
   * The newloc parameter is unused. The same keys are looked up again in textBundle, in jbInit's
   * order. If one lookup throws, the rest are skipped and only a warning is logged.
   */
  public void changeLocale(Locale newloc) {
    try {
      actionPanel.setActionText(textBundle.getString("lEMTextError3"));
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
   * Six slots: help under easymold.end_nok3 in slot 0, disabled slots 1 to 4, and End in slot 5.
   */
  protected void createMenuActions() {
    menuActions = new MenuAction[6];
    menuActions[0] = buttonPanel.getMenuActionHelp("easymold.end_nok3");
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionDisabled();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }
}
