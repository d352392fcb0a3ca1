/*
 * Builds one row of the mold heating 'Modes and Sensors' settings for a single zone: a zone number
 * label, mode and sensor lists, a setpoint field, a zone-type symbol and a hot-runner check box,
 * each bound to a field under sv_ZoneArray[index].DataRetain^ of the given device. The panel also
 * listens to the ModeVis and bIsHotrunner variables itself. valueChanged enables the setpoint
 * field only in mode 2 and caches the hot-runner flag. checkPopupPlaus reads that cached flag each
 * time the mode list opens, to enable or disable the third entry.
 */
package com.garravan.keplast.heating.mold;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.kvs.widgets.KvsSymbolDisplay;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastConstants;

import espial.datasource.list.ListDataSource;

/**
 * Panel for a single line within mold heating settings 'Modes and Sensors'.
 * 
 */
public class ModeSensorPanel extends KvPanel implements IVariableNamesHeatingMold, ValueChangedListener {
  
  /** Logger category, shared with the settings mask */
  protected static final Category CAT = Category.getInstance(AbsHeatingMoldSettingsMask.class.getName());

  /** Resource bundle for text strings. */
  public static String sRESOURCE_BUNDLE = AbsHeatingMoldSettingsMask.sRESOURCE_BUNDLE;
  
  protected KPResourceBundle       textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

  // Layout
  private KPBeanLayout layout = new KPBeanLayout(false);

  // Widgets
  private KvsTextSelectList comboboxSensor = new KvsTextSelectList();
  /**
   * The check runs on every popup opening, so the entries follow the latest hot-runner value
   * delivered to valueChanged.
   */
  private KvsTextSelectList comboboxMode = new KvsTextSelectList() {
    public void showPopup() {
      checkPopupPlaus(this.getModel());
      super.showPopup();
    }
  };
  private KvLabel labelIndex = new KvLabel();
  private KvsNumField numfieldSetter = new KvsNumField();
  private KvsSymbolDisplay symbolDisplay = new KvsSymbolDisplay();
  private KvsCheckBox checkBoxIsHotrunner = new KvsCheckBox();
  /**
   * Copy of the zone's bIsHotrunner variable, written only in valueChanged; it stays false until
   * the first update arrives.
   */
  private boolean bIsHotRunner = false;

  /**
   * Every variable path is built from these two arguments; for example, device "dev" and index 3
   * give "dev.sv_ZoneArray[3].DataRetain^.ModeVis".
   */
  public ModeSensorPanel(String sDeviceName, int iZoneIndex) {
    super();
    // Layout
    this.setLayout(layout);
    layout.setUnitWidth(0);
    layout.setFieldWidth(IPlastConstants.iDEF_FIELD_WIDTH);
    this.setPreferredSize(-1, IPlastConstants.iDEF_LINE_HEIGHT);
    // Variables
    symbolDisplay.setVariable(sDeviceName + ".sv_ZoneArray[" + iZoneIndex
        + "].DataRetain^.ZoneType");
    checkBoxIsHotrunner.setVariable(sDeviceName + ".sv_ZoneArray["
            + iZoneIndex + "].DataRetain^.bIsHotrunner");
    comboboxMode.setVariable(sDeviceName + ".sv_ZoneArray[" + iZoneIndex
        + "].DataRetain^.ModeVis");
    comboboxSensor.setVariable(sDeviceName + ".sv_ZoneArray[" + iZoneIndex
        + "].DataRetain^.SensorTypeVis");
    numfieldSetter.setVariable(sDeviceName + ".sv_ZoneArray[" + iZoneIndex
        + "].DataRetain^.rConstValVis");
    // Other properties
    labelIndex.setCentered(false);
    labelIndex.setJustification(33);
    labelIndex.setText(Integer.toString(iZoneIndex));
    symbolDisplay.setCentered(true);
    comboboxMode.setPreferredSize(90, IPlastConstants.iDEF_FIELD_HEIGHT);
    comboboxSensor.setPreferredSize(90, IPlastConstants.iDEF_FIELD_HEIGHT);
    numfieldSetter.setPreferredSize(IPlastConstants.dimNUMFIELD_SIZE);
    symbolDisplay.setPreferredSize(IPlastConstants.dimCHECKBOX_SIZE);
    checkBoxIsHotrunner.setPreferredSize(IPlastConstants.dimCHECKBOX_SIZE);
    // Positioning
    this.add(labelIndex);
    this.add(comboboxMode);
    this.add(comboboxSensor);
    this.add(numfieldSetter);
    this.add(symbolDisplay);
    this.add(checkBoxIsHotrunner);
    // Only listen to ModeVis and HotRunner since no other variable is used here
    try {
      // Each registration has its own try block, so a failure on ModeVis still lets bIsHotrunner
      // register; a failure is only logged, and that variable's updates then never reach
      // valueChanged.
      HmiVariableService.registerVariable(sDeviceName + ".sv_ZoneArray["
          + iZoneIndex + "].DataRetain^.ModeVis", this);
    } catch (VartypeException e) {
      CAT.error("Could not register variable", e);
    }
    try {
      HmiVariableService.registerVariable(sDeviceName + ".sv_ZoneArray["
              + iZoneIndex + "].DataRetain^.bIsHotrunner", this);
    } catch (VartypeException e) {
      CAT.error("Could not register variable", e);
    }
  }

  /**
   * Checks the mode popup list.
   * Depending on the hotrunner flag, some things are allowed or not.
   */
  protected void checkPopupPlaus(KvListModelInterface model){
    // Precondition: the list model is a ListDataSource holding a KvIconicItem at position 2;
    // otherwise the cast or lookup throws out of showPopup.
    ListDataSource ds = (ListDataSource)model;
    KvIconicItem item = (KvIconicItem)ds.getData(2);
    // Hot runner zone? Then the third mode entry is not allowed
    if (bIsHotRunner){
      item.setEnabled(false);
    }
    else{
      // The explicit enable is needed because the same item object is kept between popups; without
      // it, a zone changed back from hot runner would keep the entry disabled.
      item.setEnabled(true);
    }
  }

  /**
   * Will inform, when variable was changed.
   * 
   */
  public void valueChanged(ValueChangedEvent event) {
    int iReason = event.getReason();
    // Only events with reason 0 are handled; events with any other reason are dropped.
    if (iReason != 0) {
      return;
    }
    KVariable kvar = event.getVariable();
    try {
      // Both registered variables report to this one listener, so the name suffix tells them
      // apart; a variable that is not a SysVarTextObject fails the cast and is logged by the
      // catch.
      if (((SysVarTextObject) kvar).getName().endsWith(".ModeVis")) {
        // The setter field is only editable in mode 2
        numfieldSetter.setEnabled(2 == kvar.getIntValue());
        numfieldSetter.repaint();
      } else if (((SysVarTextObject) kvar).getName().endsWith(".bIsHotrunner")) {
        bIsHotRunner = kvar.getBooleanValue();
      }
    } catch (Exception ex) {
      ModeSensorPanel.CAT.error("Error during variable update!", ex); 
    }
  }
}
