/*
 * Builds one row of the auto-calibration identification display for the device whose variable path
 * is passed in. The row holds a state mark, a name label, numeric fields for forward and backward
 * maximum ramp and dead time, and a redo button. The constructor resolves the variables through
 * the HMI variable service into an array, binds each widget and hides any numeric field whose
 * optional variable cannot be found. getPanelUnits later reads the same array to build a separate
 * panel of unit labels for those four values. Pressing the redo button writes true to the device's
 * redo flag.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IConstantsCalibration;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.RedoCommStruct;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Die IdentDeviceDisplay stellt im Panel die erforderlichen Elemente
 * Status, ComName, Rampen und Totzeiten vorwaerts/rueckwaerts, Retry Button dar.
 */
public class IdentDeviceDisplay extends KvPanel implements ActionListener, IConstantsCalibration {

  // HMI Variablen
  protected static HmiVariableService hmiService = HmiVariableService.getService();

  // Layout Manager
  private KPBeanLayout beanLayoutAct = new KPBeanLayout();

  // Elemente im Panel
  private CalibStateMark stateMark;
  private KShortVarLabelTip labelText;
  private KvsNumField numFieldFwdRamp;
  private KvsNumField numFieldFwdTime;
  private KvsNumField numFieldBwdRamp;
  private KvsNumField numFieldBwdTime;
  private KvPanel actionButton1;

  /**
   * Slots in lookup order: 0 status, 1 name, 2 forward ramp, 3 forward dead time, 4 backward ramp,
   * 5 backward dead time, 6 redo flag; null means the lookup failed or was never reached.
   */
  private KVariable[] aKVariables = new KVariable[7];
  /**
   * Created with the panel, so its redo button already exists when the constructor wires it up.
   */
  private RedoCommStruct redoCommStruct = new RedoCommStruct();


  public IdentDeviceDisplay(final String sVariable) {
    // Initialisierung des Panels
    setLayout(beanLayoutAct);
    // Only the height is fixed to one line; the width is the superclass's preferred width, read
    // before any child is added.
    setPreferredSize(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
    beanLayoutAct.setFieldSize( IPlastConstants.iDEF_FIELD_WIDTH, // width
                                IPlastConstants.iDEF_FIELD_HEIGHT // height
                              );

    // Erzeugung der Elemente
    stateMark = new CalibStateMark();
    labelText = new KShortVarLabelTip();
    labelText.setJustification(32);
    numFieldFwdRamp = new KvsNumField();
    numFieldFwdTime = new KvsNumField();
    numFieldBwdRamp = new KvsNumField();
    numFieldBwdTime = new KvsNumField();
    actionButton1 = new KvPanel();

    // Platzieren des Buttons in einem Panel
    actionButton1.add(redoCommStruct.getRedoButton(), BorderLayout.NORTH);
    actionButton1.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
    redoCommStruct.getRedoButton().addActionListener(this);
    redoCommStruct.getRedoButton().setIconName("com.plast.images.start16.gif");
    // The button is shorter than its wrapper panel by the shadow width, while the wrapper keeps
    // the full field height.
    redoCommStruct.getRedoButton().setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT - PlastConstants.iSHADOW_WIDTH);

    // Variablen besorgen
    try {
      // A failing required lookup is logged and leaves every later slot null; a missing optional
      // variable leaves only its own slot null, and the binding below decides what is shown.
      aKVariables[0] = hmiService.getVariable(sVariable + ".Status");
      aKVariables[1] = hmiService.getVariable(sVariable + ".bNameDummy");
      aKVariables[2] = lookupOptional(sVariable + ".prMaxRampFwd^");
      aKVariables[3] = lookupOptional(sVariable + ".pdDeadTimeFwd^");
      aKVariables[4] = lookupOptional(sVariable + ".prMaxRampBwd^");
      aKVariables[5] = lookupOptional(sVariable + ".pdDeadTimeBwd^");

      // The redo flag is required: if this lookup throws, setVariableRedoFlag is never called and
      // slot 6 stays null.
      redoCommStruct.setVariableRedoFlag(
          HmiVariableService.getService().getVariable(sVariable + ".bRedo"));
      aKVariables[6] = redoCommStruct.getVariableRedoFlag();
    }
    catch (Exception e) {
      LOG_AC.warn("IdentDeviceDisplay: could not get variables of: " + sVariable + " - " + e.getMessage());
    }

    // Elemente anbinden
    if (aKVariables[0] != null) stateMark.setVariable(((SysVarTextObject)aKVariables[0]).getName());
    if (aKVariables[1] != null) labelText.setVariable(((SysVarTextObject)aKVariables[1]).getName());
    // Numeric fields bind by path string; a field with a missing variable is hidden, yet still
    // added to the row below.
    if (aKVariables[2] != null) numFieldFwdRamp.setVariable(sVariable + ".prMaxRampFwd^");
                           else numFieldFwdRamp.setVisible(false);
    if (aKVariables[3] != null) numFieldFwdTime.setVariable(sVariable + ".pdDeadTimeFwd^");
                           else numFieldFwdTime.setVisible(false);
    if (aKVariables[4] != null) numFieldBwdRamp.setVariable(sVariable + ".prMaxRampBwd^");
                           else numFieldBwdRamp.setVisible(false);
    if (aKVariables[5] != null) numFieldBwdTime.setVariable(sVariable + ".pdDeadTimeBwd^");
                           else numFieldBwdTime.setVisible(false);
    // Elemente einfuegen
    add(stateMark);
    add(labelText);
    add(numFieldFwdRamp);
    // Each numeric field is followed by a unit placeholder, since the unit labels come from
    // getPanelUnits instead.
    add(KPBeanLayout.getUnitfieldDummy());
    add(numFieldFwdTime);
    add(KPBeanLayout.getUnitfieldDummy());
    add(numFieldBwdRamp);
    add(KPBeanLayout.getUnitfieldDummy());
    add(numFieldBwdTime);
    add(KPBeanLayout.getUnitfieldDummy());
    add(actionButton1);

  }//gen.constructor: IdentDeviceDisplay


  /**
   * @returns: RedoCommStruct
   */
  public RedoCommStruct getRedoCommStruct() {
    // Returns the shared instance, so callers reach the same button and redo flag this panel uses.
    return redoCommStruct;
  }

  /**
   * Turns any lookup failure into a logged warning and null, so one missing optional value hides
   * only its own field instead of aborting the remaining lookups.
   */
  private KVariable lookupOptional(String sName) {
    try {
      return hmiService.getVariable(sName);
    }
    catch (Exception e) {
      LOG_AC.warn("IdentDeviceDisplay: optional variable not available: " + sName + " - " + e.getMessage());
      return null;
    }
  }

  /**
   * Die Methode generiert ein Panel, in welchem die Einheiten-Anzeigen drinnen sind.
   * @returns: KvPanel
   */
  public KvPanel getPanelUnits() {
    // Lokal
    KvPanel panelUnits = new KvPanel();
    // Each call builds a new panel with new labels; nothing is cached on the display.
    KPBeanLayout beanLayoutUnits = new KPBeanLayout();
    KUnitLabelTip unitLabelRampFwd = new KUnitLabelTip();
    KUnitLabelTip unitLabelTimeFwd = new KUnitLabelTip();
    KUnitLabelTip unitLabelRampBwd = new KUnitLabelTip();
    KUnitLabelTip unitLabelTimeBwd = new KUnitLabelTip();

    // Einheiten initialisieren + anbinden
    if (aKVariables[2] != null) unitLabelRampFwd.setVariable(((SysVarTextObject)aKVariables[2]).getName());
    // A label whose slot is null stays unbound but is still added, so the panel always holds four
    // labels in this order; after a failed required lookup, all four are unbound.
    if (aKVariables[3] != null) unitLabelTimeFwd.setVariable(((SysVarTextObject)aKVariables[3]).getName());
    if (aKVariables[4] != null) unitLabelRampBwd.setVariable(((SysVarTextObject)aKVariables[4]).getName());
    if (aKVariables[5] != null) unitLabelTimeBwd.setVariable(((SysVarTextObject)aKVariables[5]).getName());
    // Layout einstellen
    panelUnits.setLayout(beanLayoutUnits);
    // Each unit cell is a field width plus a unit field width plus the field gap; for widths 80
    // and 40 and a gap of 4, that is 124.
    beanLayoutUnits.setUnitWidth(IPlastConstants.iDEF_FIELD_WIDTH + IPlastConstants.iDEF_UNIT_FIELD_WIDTH + PlastConstants.iGAP_FIELD);

    // Platzieren im Panel
    panelUnits.add(unitLabelRampFwd);
    panelUnits.add(unitLabelTimeFwd);
    panelUnits.add(unitLabelRampBwd);
    panelUnits.add(unitLabelTimeBwd);

    KvPanel panelGap = new KvPanel();
    // The trailing gap panel is one pixel high and a field plus half a unit field wide: 80 + 40/2
    // = 100 with those sizes, where integer division drops an odd remainder.
    panelGap.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH + IPlastConstants.iDEF_UNIT_FIELD_WIDTH/2, 1);  // eine Correction...
    panelUnits.add(panelGap);

    return panelUnits;
  }

  /**
   * @param: ActionEvent e
   */
  public void actionPerformed(ActionEvent e) {
    try {
      if (bDEBUG_AUTO_CALIB) System.out.println("button pressed  " + e.getSource().hashCode());
      // Only ever writes true; any failure is caught and logged rather than thrown back into the
      // AWT event thread.
      hmiService.writeValue(redoCommStruct.getVariableRedoFlag(), Boolean.TRUE);
    }
    catch (Exception ex) {
      // If the redo flag was never resolved, the variable name is logged as null.
      KVariable redoFlag = redoCommStruct.getVariableRedoFlag();
      LOG_AC.warn("IdentDeviceDisplay: could not write to variable: " +
                  (redoFlag != null ? ((SysVarTextObject)redoFlag).getName() : "null") + " - " + ex.getMessage());
    }
  }

}//class: IdentDeviceDisplay
