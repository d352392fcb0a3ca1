/*
 * Builds a wizard step that shows two read-only numeric fields in a titled box, for the screw
 * position and the plasticising stroke, above an action panel whose Next button is enabled. jbInit
 * resolves each variable through hmiService, casts it to SysVarTextObject and hands its name to
 * the field. A failure there is caught separately, so the action panel is still built.
 * changeLocale refreshes the box title and action texts. createMenuActions leaves only End active.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.BorderLayout;
import java.util.Locale;

public class EasyMoldWizardNoChargePanel
extends AbsEMWizardPanel {

  private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();
  /**
   * A titled border box holding panelActValues.
   */
  private KBorderPanelSmall borderPanelActValues = new KBorderPanelSmall();
  private KvPanel panelActValues = new KvPanel();
  private KvPanel panelNorth = new KvPanel();

  /**
   * Display fields for the injection screw position and the stroke from the EasyMold actual
   * values.
   */
  private KNumFieldText numfieldActPos = new KNumFieldText();
  private KNumFieldText numfieldSetPos = new KNumFieldText();

  /**
   * Exceptions from jbInit are logged and swallowed, so a construction failure leaves a partial
   * panel.
   */
  public EasyMoldWizardNoChargePanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      CAT.error(e.toString());
    }
  }

  private void jbInit() throws Exception {
    sStepTitleKey = "lEMTextNoCharge";
    super.helpId = "easymold.no_charge";
    // The inner try covers only the variable lookups and the value grid. If a lookup fails or the
    // result is not a SysVarTextObject, the error is logged and the grid may stay empty or hold
    // only the first field, while the code after the catch still builds the action panel.
    try {
      // ActValue-Panel
      borderPanelActValues.setTitleString(textBundle.getString(
          "lEMTextActValues"));

      KVariable kvar = hmiService
          .getVariable("Injection1.sv_rScrewPosition");
      // The resolved variable's name, not the object, is passed to the field; the cast throws
      // ClassCastException for any other KVariable type.
      numfieldActPos.setVariable( ( (SysVarTextObject) kvar).getName());
      numfieldActPos.setEditable(false);
      numfieldActPos.setEnabled(false);
      numfieldActPos.setJustificationText(32);

      kvar = hmiService.getVariable(
          "EasyMold.sv_EMWActValues.rPlastStroke");
      numfieldSetPos.setVariable( ( (SysVarTextObject) kvar).getName());
      numfieldSetPos.setEditable(false);
      numfieldSetPos.setEnabled(false);
      numfieldSetPos.setJustificationText(32);

      // LayoutMgr des ActValue-Panels
      KvsGridLayout gridLayout1 = new KvsGridLayout(1, 2);
      panelActValues.setLayout(gridLayout1);
      panelActValues.add(numfieldActPos);
      panelActValues.add(numfieldSetPos);

    }
    catch (Exception ex) {
      CAT.error(ex.toString());
      ex.printStackTrace(System.err);
    }

    // ActionPanel
    actionPanel.setActionText(textBundle.getString("lEMTextNoChargeDone"));
    actionPanel.setImage(emwBmp);
    actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
    // Unlike the error steps, the Next button is enabled here.
    actionPanel.enableButton(true);

    borderPanelActValues.add(panelActValues, BorderLayout.NORTH);

    // Panel ausrichten
    panelNorth.add(borderPanelActValues, BorderLayout.NORTH);
    panelNorth.add(actionPanel, BorderLayout.SOUTH);

    // Haupt-Panel anzeigen
    this.add(panelNorth, BorderLayout.NORTH);

  }

  /**
   * newloc is ignored. The title and action texts are re-read from textBundle under the keys used
   * in jbInit. The numeric fields have no texts to refresh.
   */
  public void changeLocale(Locale newloc) {
    try {
      borderPanelActValues.setTitleString(textBundle.getString(
          "lEMTextActValues"));

      actionPanel.setActionText(textBundle.getString("lEMTextNoChargeDone"));
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
    }
    catch (Exception e) {
      CAT.warn(e.getLocalizedMessage());
    }
  }

  /**
   * No help entry is provided: slots 0 to 4 are disabled and slot 5 is End.
   */
  protected void createMenuActions() {
    menuActions = new MenuAction[6];
    menuActions[0] = buttonPanel.getMenuActionDisabled();
    menuActions[1] = buttonPanel.getMenuActionDisabled();
    menuActions[2] = buttonPanel.getMenuActionDisabled();
    menuActions[3] = buttonPanel.getMenuActionDisabled();
    menuActions[4] = buttonPanel.getMenuActionDisabled();
    menuActions[5] = buttonPanel.getMenuActionEnd();
  }

}
