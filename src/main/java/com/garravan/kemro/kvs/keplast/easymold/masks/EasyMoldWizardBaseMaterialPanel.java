/*
 * A wizard step panel for choosing a plastic material and showing the process limits that belong
 * to it. The constructor builds the layout and fills the type list from the "material/" folder
 * under the system persistence path. Picking a type fills the name list through
 * choiceMaterialByType and selects its first entry. Picking a name calls choiceMaterialByName,
 * which imports that material's file and writes its limits, plus typical values derived from them,
 * into EasyMold controller variables; the read-only fields bound to those variables display them.
 * The fields absPath, vMaterial and MaterialData are set in jbInit, refreshed by reset, and read
 * by the list listeners.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.EasyMoldActionPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ValueMinMaxTypText;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;

import espial.awt.EComboListBox;
import espial.awt.EContainer;
import espial.awt.guidef.ComboBoxDef;
import espial.datasource.list.MutableListDataSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Locale;
import java.util.Vector;

/**
 * Read-only display rows and two drop-down lists; the only values this panel writes are EasyMold
 * controller variables, written from the material file or reset to defaults.
 */
public class EasyMoldWizardBaseMaterialPanel extends AbsEMWizardPanel {

  private KBorderPanelSmall brdpanelMaterial = new KBorderPanelSmall();

  private KBorderPanelSmall brdpanelNote = new KBorderPanelSmall();

  private
  KvTextAreaStd textareaNote = new KvTextAreaStd();

  private KvPanel panelMaterialNorth = new KvPanel();

  private KvPanel panelMaterialSouth = new KvPanel();

  /**
   * Bound to the injection unit's maximum forward pressure; shown but not editable or enabled.
   */
  private KNumFieldText numfieldMaxPress = new KNumFieldText();

  /**
   * Bound to the injection unit's maximum forward speed; shown but not editable or enabled.
   */
  private KNumFieldText numfieldMaxVel = new KNumFieldText();

  /**
   * Each ValueMinMaxTypText row is bound to the rMin, rMax and rTypical members of one EasyMold
   * structure variable.
   */
  private ValueMinMaxTypText vmmtDemoldTemp = new ValueMinMaxTypText();

  private ValueMinMaxTypText vmmtMoldTemp = new ValueMinMaxTypText();

  private ValueMinMaxTypText vmmtMeltTemp = new ValueMinMaxTypText();

  private ValueMinMaxTypText vmmtPlastVelocity = new ValueMinMaxTypText();

  KvLabel kvtasMaterial = new KvLabel();

  private KvPanel comboboxMaterial = new KvPanel();

  KvLabel kvtasName = new KvLabel();

  private KvPanel comboboxName = new KvPanel();

  /**
   * Drop-down of material types; its entries are added in the same order as vMaterial, so a
   * selected index is also an index into vMaterial.
   */
  KvTextSelectListStd materialList = new KvTextSelectListStd();

  /**
   * Drop-down of material names for the selected type; refilled by listenerMaterialList.
   */
  KvTextSelectListStd nameList = new KvTextSelectListStd();

  /**
   * Kept as a field so the same listener instance stays attached to materialList.
   */
  private ActionListener
listenerMaterialList;

  private ActionListener
listenerNameList;

  /**
   * Type entries returned by FindMaterialTypes for absPath; null when that call returns null, in
   * which case the list stays empty.
   */
  private Vector vMaterial;

  private EasyMoldActionPanel actionPanel = new EasyMoldActionPanel();

  private KvPanel panelNorth = new KvPanel();


  /**
   * Shared lookup helper used to list types, names and files under absPath; created with two empty
   * strings in jbInit.
   */
  EasyMoldMaterialData MaterialData;

  /**
   * Persistence path plus "material/"; the material listener passes it to choiceMaterialByType, so
   * reset must refresh it when the path changes.
   */
  String absPath;

  /**
   * A failure in jbInit is only printed, so the panel may be left with part of its layout and no
   * listeners attached.
   */
  public EasyMoldWizardBaseMaterialPanel() {
      super();
      try {
          jbInit();
      }
      catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * The order matters: MaterialData must exist before FindMaterialTypes runs, and the type list
   * must be filled before the selected index is checked and before the listeners are attached.
   */
  private void jbInit() throws Exception {
      super.sStepTitleKey = "lEMTextPhase13General";
      helpId = "easymold.phase1_material";

      // Must be created before the type lookup at the end of this method and before any listener
      // runs, since both go through this instance.
      MaterialData = new EasyMoldMaterialData("", "");

      brdpanelMaterial
              .setTitleString(textBundle.getString("lEMTextMaterialData"));
      brdpanelNote.setTitleString(textBundle.getString("lEMTextNote"));

      textareaNote.setText("");
      textareaNote.setEditable(false);

      // A 2x2 grid filled row by row: material type with max pressure, then material name with max
      // velocity, matching the add order below.
      KvsGridLayout gridLayout1 = new KvsGridLayout(2, 2);
      gridLayout1.setVgap(2);
      panelMaterialNorth.setLayout(gridLayout1);
      // One column of four rows: demold, mold, melt temperature, then plasticizing velocity.
      panelMaterialSouth.setLayout(new KvsGridLayout(4, 1));

      numfieldMaxPress.setVariable("Injection1.sv_rMaxPressureFwd");
      numfieldMaxPress.setJustificationText(33);
      numfieldMaxPress.setEditable(false);
      numfieldMaxPress.setEnabled(false);
      numfieldMaxPress.setText(textBundle
              .getString("lEMTextMaxInjPress"));
      numfieldMaxVel.setVariable("Injection1.sv_rMaxSpeedFwdSpec");
      numfieldMaxVel.setJustificationText(33);
      numfieldMaxVel.setEditable(false);
      numfieldMaxVel.setEnabled(false);
      numfieldMaxVel.setText(textBundle
              .getString("lEMTextMaxInjVel"));

      vmmtDemoldTemp.setText(textBundle.getString("lTxtDemoldTemp"));
      vmmtDemoldTemp
              .setVariableMin("EasyMold.sv_EasyMold_EjectTemperature.rMin");
      vmmtDemoldTemp.setEditableMin(false);
      vmmtDemoldTemp.setEnabledMin(false);
      // The demold row hides its minimum cell; only the maximum and typical values are shown.
      vmmtDemoldTemp.setVisibleMin(false);
      vmmtDemoldTemp.setJustificationTextMin(33);
      vmmtDemoldTemp
              .setVariableMax("EasyMold.sv_EasyMold_EjectTemperature.rMax");
      vmmtDemoldTemp.setEditableMax(false);
      vmmtDemoldTemp.setEnabledMax(false);
      vmmtDemoldTemp.setJustificationTextMax(33);
      vmmtDemoldTemp
              .setVariableTypical("EasyMold.sv_EasyMold_EjectTemperature.rTypical");
      vmmtDemoldTemp.setJustificationTextTyp(33);
      vmmtDemoldTemp.setEditableTypical(false);
      vmmtDemoldTemp.setEnabledTypical(false);
      vmmtMoldTemp.setText(textBundle.getString("lTxtMoldTemp"));
      vmmtMoldTemp
              .setVariableMin("EasyMold.sv_EasyMold_MoldTemperature.rMin");
      vmmtMoldTemp.setEditableMin(false);
      vmmtMoldTemp.setEnabledMin(false);
      vmmtMoldTemp.setJustificationTextMin(33);
      vmmtMoldTemp
              .setVariableMax("EasyMold.sv_EasyMold_MoldTemperature.rMax");
      vmmtMoldTemp.setEditableMax(false);
      vmmtMoldTemp.setEnabledMax(false);
      vmmtMoldTemp.setJustificationTextMax(33);
      vmmtMoldTemp
              .setVariableTypical("EasyMold.sv_EasyMold_MoldTemperature.rTypical");
      vmmtMoldTemp.setJustificationTextTyp(33);
      vmmtMeltTemp.setText(textBundle.getString("lEMTextMassTemp"));
      vmmtMeltTemp
              .setVariableMin("EasyMold.sv_EasyMold_MeltTemperature.rMin");
      vmmtMeltTemp.setEditableMin(false);
      vmmtMeltTemp.setEnabledMin(false);
      vmmtMeltTemp.setJustificationTextMin(33);
      vmmtMeltTemp
              .setVariableMax("EasyMold.sv_EasyMold_MeltTemperature.rMax");
      vmmtMeltTemp.setEditableMax(false);
      vmmtMeltTemp.setEnabledMax(false);
      vmmtMeltTemp.setJustificationTextMax(33);
      vmmtMeltTemp
              .setVariableTypical("EasyMold.sv_EasyMold_MeltTemperature.rTypical");
      vmmtMeltTemp.setJustificationTextTyp(33);
      vmmtPlastVelocity.setText(textBundle
              .getString("lTxtPlastVelocity"));
      vmmtPlastVelocity
              .setVariableMin("EasyMold.sv_EasyMold_PlasticizeVelocity.rMin");
      vmmtPlastVelocity.setEditableMin(false);
      vmmtPlastVelocity.setEnabledMin(false);
      // As with demold temperature, the plasticizing-velocity row shows only maximum and typical
      // values.
      vmmtPlastVelocity.setVisibleMin(false);
      vmmtPlastVelocity.setJustificationTextMin(33);
      vmmtPlastVelocity
              .setVariableMax("EasyMold.sv_EasyMold_PlasticizeVelocity.rMax");
      vmmtPlastVelocity.setEditableMax(false);
      vmmtPlastVelocity.setEnabledMax(false);
      vmmtPlastVelocity.setJustificationTextMax(33);
      vmmtPlastVelocity
              .setVariableTypical("EasyMold.sv_EasyMold_PlasticizeVelocity.rTypical");
      vmmtPlastVelocity.setJustificationTextTyp(33);

      // Both lists are two default field widths plus 26 pixels wide and one default line high.
      nameList.setPreferredSize(new Dimension(2
              * IPlastConstants.iDEF_FIELD_WIDTH + 26,
              IPlastConstants.iDEF_LINE_HEIGHT));
      materialList.setPreferredSize(new Dimension(2
              * IPlastConstants.iDEF_FIELD_WIDTH + 26,
              IPlastConstants.iDEF_LINE_HEIGHT));

      nameList.setBounds(10, 20, 30, 40);
      materialList.setBounds(10, 20, 30, 40);

      kvtasMaterial.setText(textBundle.getString("lEMTextMaterial"));
      kvtasMaterial.setJustification(7);
      comboboxMaterial.add(kvtasMaterial, BorderLayout.WEST);
      comboboxMaterial.add(materialList, BorderLayout.EAST);

      kvtasName.setText(textBundle.getString("lEMTextName"));
      kvtasName.setJustification(7);
      comboboxName.add(kvtasName, BorderLayout.WEST);
      comboboxName.add(nameList, BorderLayout.EAST);

      panelMaterialNorth.add(comboboxMaterial);
      panelMaterialNorth.add(numfieldMaxPress);
      panelMaterialNorth.add(comboboxName);
      panelMaterialNorth.add(numfieldMaxVel);
      panelMaterialSouth.add(vmmtDemoldTemp);
      panelMaterialSouth.add(vmmtMoldTemp);
      panelMaterialSouth.add(vmmtMeltTemp);
      panelMaterialSouth.add(vmmtPlastVelocity);
      brdpanelMaterial.add(panelMaterialNorth, BorderLayout.NORTH);
      brdpanelMaterial.add(panelMaterialSouth, BorderLayout.SOUTH);
      // The leading newline moves the prompt text down one line inside the action panel.
      actionPanel.setActionText(new StringBuffer("\n").append(textBundle.getString("lEMTextSelectMaterial"))
              .toString());
      actionPanel.setImage(emwBmp);
      actionPanel.setButtonText(textBundle.getString("lEMTextButtonNext"));
      actionPanel.enableButton(true);
      // The action panel sits below the material border panel inside panelNorth, and the pair is
      // anchored to the top of this panel.
      panelNorth.add(actionPanel, BorderLayout.SOUTH);
      panelNorth.add(brdpanelMaterial, BorderLayout.NORTH);
      this.add(panelNorth, BorderLayout.NORTH);

      ComponentSpaceWrapper csw2 = new ComponentSpaceWrapper(textareaNote);
      csw2.setInnerInsets(10, 10, 10, 10);
      brdpanelNote.add(csw2);

      ((EContainer) brdpanelNote).setVisible(false);
      this.add(brdpanelNote, BorderLayout.SOUTH);

      int cnt = 0;
      vMaterial = new Vector();
      HmiSystemService systemService = HmiSystemService.getService();
      // Built by appending "material/" to the persistence path, so the lookups assume that path
      // ends with a separator.
      absPath = new StringBuffer(String.valueOf(systemService.getPersitencePath())).append("material/")
              .toString();
      vMaterial = MaterialData.FindMaterialTypes(absPath);
      // With a null result cnt stays 0, and the loop below adds nothing.
      if (vMaterial != null)
          cnt = vMaterial.size();

      for (int i = 0; i < cnt; i++)
          ((MutableListDataSource) ((KvPopupComboListBox) materialList).getModel())
                  .addData((String) vMaterial.elementAt(i));

      // If the list already has a selection at construction, the full material file for that entry
      // is imported; the returned data is not used here.
      if (((EComboListBox) materialList).getSelectedIndex() >= 0)
          MaterialData.ImportMaterialFull(new StringBuffer(absPath).append((String) vMaterial
                  .elementAt(((EComboListBox) materialList)
                          .getSelectedIndex()))
                  .toString());

      // On each action with a type selected, the name list is rebuilt from the files of that type,
      // and its first entry is selected.
      listenerMaterialList = new ActionListener() {

          public void actionPerformed(ActionEvent e) {
              Vector vNames = new Vector();

              if (((EComboListBox) materialList).getSelectedIndex() >= 0) {

                  // Uses the field absPath, so the folder read by reset or jbInit determines where
                  // names are searched.
                  vNames = choiceMaterialByType(absPath,
                          ((KvComboListBox) materialList)
                                  .getSelectedItem().toString());
                  ((MutableListDataSource) ((KvPopupComboListBox) nameList)
                          .getModel()).removeAll();

                  for (int i = 0; i < vNames.size(); i++)
                      ((MutableListDataSource) ((KvPopupComboListBox) nameList)
                              .getModel()).addData((String) vNames
                              .elementAt(i));

                  ((KvComboListBox) nameList).setSelectedIndex(0);
              }

          }
      };
      ((ComboBoxDef) materialList)
              .addActionListener(listenerMaterialList);

      // Only acts when a name is selected; it passes the current type and name texts to
      // choiceMaterialByName.
      listenerNameList = new ActionListener() {

          public void actionPerformed(ActionEvent e) {

              if (((EComboListBox) nameList).getSelectedIndex() >= 0) {

                  choiceMaterialByName(((KvComboListBox) materialList)
                          .getSelectedItem().toString(),
                          ((KvComboListBox) nameList).getSelectedItem()
                                  .toString());
              }
          }
      };
      ((ComboBoxDef) nameList).addActionListener(listenerNameList);
  }

  /**
   * All texts are read again from textBundle; the locale argument itself is not read here. Because
   * everything shares one try block, a failing lookup logs a warning and leaves the later labels
   * unchanged.
   */
  public void changeLocale(Locale locale) {

      try {
          brdpanelMaterial.setTitleString(textBundle
                  .getString("lEMTextMaterialData"));
          vmmtDemoldTemp.setText(textBundle.getString("lTxtDemoldTemp"));
          vmmtMoldTemp.setText(textBundle.getString("lTxtMoldTemp"));
          vmmtMeltTemp.setText(textBundle.getString("lEMTextMassTemp"));
          vmmtPlastVelocity.setText(textBundle
                  .getString("lTxtPlastVelocity"));
          kvtasMaterial.setText(textBundle.getString("lEMTextMaterial"));
          kvtasName.setText(textBundle.getString("lEMTextName"));
          numfieldMaxVel
                  .setText(textBundle.getString("lEMTextMaxInjVel"));
          numfieldMaxPress
                  .setText(textBundle.getString("lEMTextMaxInjPress"));
          actionPanel
                  .setActionText(new StringBuffer("\n")
                          .append(textBundle.getString("lEMTextSelectMaterial"))
                          .toString());
          actionPanel
                  .setButtonText(textBundle.getString("lEMTextButtonNext"));
          brdpanelNote.setTitleString(textBundle.getString("lEMTextNote"));
      }
      catch (Exception e) {
          CAT.warn(e.getLocalizedMessage());
      }
  }

  /**
   * Six menu slots: help for this step, the material action, and four disabled placeholders.
   */
  protected void createMenuActions() {
      menuActions = new MenuAction[6];
      menuActions[0] = buttonPanel
              .getMenuActionHelp("easymold.phase1_material");
      menuActions[1] = buttonPanel.getMenuActionMaterial();
      menuActions[2] = buttonPanel.getMenuActionDisabled();
      menuActions[3] = buttonPanel.getMenuActionDisabled();
      menuActions[4] = buttonPanel.getMenuActionDisabled();
      menuActions[5] = buttonPanel.getMenuActionDisabled();
  }

  /**
   * Imports the material file named by the event item with ".xml" appended, then writes its limits
   * and derived typical values to the controller. It uses local MaterialData and absPath that hide
   * the fields of the same names. Any exception, such as a short array or a value that is not a
   * number, is logged, and the writes made before it remain in effect.
   */
  protected void choiceMaterial_itemStateChanged(ItemEvent e) {

      try {
          double setValTypical = 0d;
          double meltMin = 0d;
          double meltMax = 0d;
          double moldMin = 0d;
          double ejectMax = 0d;
          double velPlast = 0d;
          double velPlastMax = 0d;

          Float x = new Float(0.0d);

          KVariable kVar;

          EasyMoldMaterialData MaterialData = new EasyMoldMaterialData("", "");
          HmiSystemService systemService = HmiSystemService.getService();
          String absPath = new StringBuffer(String.valueOf(systemService.getPersitencePath())).append("material/")
                  .toString();

          // Indexes 1 to 7 are used: melt min and max, mold min and max, eject max, plasticizing
          // velocity max, and conductibility. Index 0 is not read.
          String data[] = MaterialData.ImportMaterialFull(new StringBuffer(absPath)
                  .append((String) e.getItem()).append(".xml").toString());

          // Each limit is written as a Float parsed from its string, and the parsed value is also
          // kept as a double for the derived typical values below.
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MeltTemperature.rMin");
          hmiService.writeValue(kVar, new Float(data[1]));
          x = new Float(data[1]);
          meltMin = (double) x.doubleValue();

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MeltTemperature.rMax");
          hmiService.writeValue(kVar, new Float(data[2]));
          x = new Float(data[2]);
          meltMax = (double) x.doubleValue();

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MoldTemperature.rMin");
          hmiService.writeValue(kVar, new Float(data[3]));
          x = new Float(data[3]);
          moldMin = (double) x.doubleValue();

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MoldTemperature.rMax");
          hmiService.writeValue(kVar, new Float(data[4]));

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_EjectTemperature.rMax");
          hmiService.writeValue(kVar, new Float(data[5]));
          x = new Float(data[5]);
          ejectMax = (double) x.doubleValue();

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_PlasticizeVelocity.rMax");
          hmiService.writeValue(kVar, new Float(data[6]));
          x = new Float(data[6]);
          velPlast = (double) x.doubleValue();

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_Conductibility");
          hmiService.writeValue(kVar, new Float(data[7]));

          // The typical melt temperature is the midpoint of its range; for example, a minimum of
          // 200 and a maximum of 280 give 240.
          setValTypical = 0.5d * (meltMin + meltMax);
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MeltTemperature.rTypical");
          hmiService.writeValue(kVar, new Float(setValTypical));
          
          // The typical demold temperature is 10 below its maximum; for example, a maximum of 90
          // gives 80.
          setValTypical = ejectMax - 10.0d;
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_EjectTemperature.rTypical");
          hmiService.writeValue(kVar, new Float(setValTypical));
          
          // The typical mold temperature is its minimum.
          setValTypical = moldMin;
          kVar = hmiService.getVariable("EasyMold.sv_EasyMold_MoldTemperature.rTypical");
          hmiService.writeValue(kVar, new Float(setValTypical));

          kVar = hmiService
                  .getVariable("Injection1.sv_rMaxRotationPlast");
          hmiService.readValue(kVar);
          // The plasticizing limit is the controller's maximum plasticizing rotation times 10; it
          // is read fresh on each call.
          velPlastMax = kVar.getDoubleValue() * 10.0d;

          // A positive material velocity is capped at the machine limit, and zero or less falls
          // back to a quarter of it. With a rotation of 30 the limit is 300, so 350 gives 300, 120
          // gives 120, and 0 gives 75.
          if (velPlast > 0) {
              if (velPlast > velPlastMax)
                  setValTypical = velPlastMax;
              else
                  setValTypical = velPlast;
          }
          else
              setValTypical = 0.25d * velPlastMax;

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_PlasticizeVelocity.rTypical");
          hmiService.writeValue(kVar, new Float(setValTypical));

      }
      catch (Exception ex) {
          CAT.warn(ex.getLocalizedMessage());
      }

  }

  /**
   * Same writes and derivations as choiceMaterial_itemStateChanged, but the file is found with
   * FindMaterialName from the type and name texts, and that result is appended to the folder
   * without adding ".xml".
   */
  protected void choiceMaterialByName(String type, String trade) {

      try {
          double setValTypical = 0d;
          double meltMin = 0d;
          double meltMax = 0d;
          double moldMin = 0d;
          double ejectMax = 0d;
          double velPlast = 0d;
          double velPlastMax = 0d;

          Float x = new Float(0.0d);

          KVariable kVar;

          EasyMoldMaterialData MaterialData = new EasyMoldMaterialData("", "");
          HmiSystemService systemService = HmiSystemService.getService();
          String absPath = new StringBuffer(String.valueOf(systemService.getPersitencePath())).append("material/")
                  .toString();

          // The result is appended to the path as is; a null return would give a file name ending
          // in "null" and leave the import to fail or find nothing.
          String name = MaterialData.FindMaterialName(absPath, type, trade);

          // data[1] to data[7] map to the same variables, in the same order, as in
          // choiceMaterial_itemStateChanged.
          String data[] = MaterialData
                  .ImportMaterialFull(new StringBuffer(absPath).append(name)
                          .toString());

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MeltTemperature.rMin");
          hmiService.writeValue(kVar, new Float(data[1]));
          x = new Float(data[1]);
          meltMin = (double) x.doubleValue();
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MeltTemperature.rMax");
          hmiService.writeValue(kVar, new Float(data[2]));
          x = new Float(data[2]);
          meltMax = (double) x.doubleValue();

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MoldTemperature.rMin");
          hmiService.writeValue(kVar, new Float(data[3]));
          x = new Float(data[3]);
          moldMin = (double) x.doubleValue();

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MoldTemperature.rMax");
          hmiService.writeValue(kVar, new Float(data[4]));

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_EjectTemperature.rMax");
          hmiService.writeValue(kVar, new Float(data[5]));
          x = new Float(data[5]);
          ejectMax = (double) x.doubleValue();

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_PlasticizeVelocity.rMax");
          hmiService.writeValue(kVar, new Float(data[6]));
          x = new Float(data[6]);
          velPlast = (double) x.doubleValue();

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_Conductibility");
          hmiService.writeValue(kVar, new Float(data[7]));

          // Midpoint of the melt range: 200 and 280 give 240.
          setValTypical = 0.5 * (meltMin + meltMax);
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MeltTemperature.rTypical");
          hmiService.writeValue(kVar, new Float(setValTypical));

          // Demold typical is the maximum minus 10: 90 gives 80.
          setValTypical = ejectMax - 10.0d;
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_EjectTemperature.rTypical");
          hmiService.writeValue(kVar, new Float(setValTypical));

          setValTypical = moldMin;

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_MoldTemperature.rTypical");
          hmiService.writeValue(kVar, new Float(setValTypical));

          kVar = hmiService
                  .getVariable("Injection1.sv_rMaxRotationPlast");
          hmiService.readValue(kVar);
          // The machine limit is the maximum plasticizing rotation times 10, read fresh on each
          // call.
          velPlastMax = kVar.getDoubleValue() * 10.0d;

          // Positive velocities are capped at the machine limit, and a non-positive one becomes a
          // quarter of it: a limit of 300 with 0 gives 75.
          if (velPlast > 0) {
              if (velPlast > velPlastMax)
                  setValTypical = velPlastMax;
              else
                  setValTypical = velPlast;
          }
          else
              setValTypical = 0.25d * velPlastMax;

          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_PlasticizeVelocity.rTypical");
          hmiService.writeValue(kVar, new Float(setValTypical));
      }
      catch (Exception ex) {
          CAT.warn(ex.getLocalizedMessage());
      }

  }

  /**
   * Clears the EasyMold input flags for thickness, sprue and hot runner to false, and sets the
   * ingate thickness, sprue diameter, mean thickness and max thickness values to 0. All seven
   * writes share one try block, so a failure logs a warning and skips the writes after it.
   */
  public void resetState() {
      try {
          KVariable kVar;
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_Inputs.UseThickness");
          hmiService.writeValue(kVar, new Boolean(false));
          kVar = hmiService.getVariable("EasyMold.sv_EasyMold_Inputs.UseSprue");
          hmiService.writeValue(kVar, new Boolean(false));
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_Inputs.IsHotrunner");
          hmiService.writeValue(kVar, new Boolean(false));
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_Inputs.IngateThickness");
          hmiService.writeValue(kVar, new Float(0.0));
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_Inputs.DiameterSprue");
          hmiService.writeValue(kVar, new Float(0.0));
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_Inputs.MeanThickness");
          hmiService.writeValue(kVar, new Float(0.0));
          kVar = hmiService
                  .getVariable("EasyMold.sv_EasyMold_Inputs.MaxThickness");
          hmiService.writeValue(kVar, new Float(0.0));
      }
      catch (Exception ex) {
          CAT.warn(ex.getLocalizedMessage());
      }
  }

  /**
   * Rescans the material folder, rebuilds the type list in vMaterial order, and sets both
   * selections to -1. The name list keeps its entries; only its selection is cleared.
   */
  public void reset() {
      HmiSystemService systemService = HmiSystemService.getService();

      int cnt = 0;

      try {
          // absPath and vMaterial are replaced here, so later listener calls use the rescanned
          // folder.
          absPath = new StringBuffer(String.valueOf(systemService.getPersitencePath())).append("material/")
                  .toString();
          vMaterial = MaterialData.FindMaterialTypes(absPath);
          if (vMaterial != null)
              cnt = vMaterial.size();

          ((MutableListDataSource) ((KvPopupComboListBox) materialList).getModel())
                  .removeAll();
          for (int i = 0; i < cnt; i++)
              ((MutableListDataSource) ((KvPopupComboListBox) materialList).getModel())
                      .addData((String) vMaterial.elementAt(i));

          ((KvComboListBox) materialList).setSelectedIndex(-1);


          ((KvComboListBox) nameList).setSelectedIndex(-1);
      }
      catch (Exception ex) {
          CAT.warn(ex.getLocalizedMessage());
      }

  }

  /**
   * Returns the names that FindMaterials gives for the type under the path, or null after logging
   * a warning if that lookup throws.
   */
  protected Vector choiceMaterialByType(String path, String type) {
      try {
          return MaterialData.FindMaterials(path, type);
      }
      catch (Exception ex) {
          CAT.warn(ex.getLocalizedMessage());
          return null;
      }

  }
}
