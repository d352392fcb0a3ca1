/*
 * Builds one row of the auto-calibration identification display for a speed device whose variable
 * path is passed in. The row holds a state mark, a name label, forward and backward velocity
 * fields each followed by its own unit label, and a redo button. The constructor resolves the
 * variables into an array through the HMI variable service, binds each widget and hides a velocity
 * field together with its unit label when its optional variable is missing. Pressing the redo
 * button writes true to the device's redo flag.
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
 * Die IdentSpeedDeviceDisplay stellt im Panel die erforderlichen Elemente
 * Status, ComName, Forward Speed, Backward Speed, Retry Button dar.
 */
public class IdentSpeedDeviceDisplay extends KvPanel implements ActionListener, IConstantsCalibration {

  // HMI Variablen
  protected static HmiVariableService hmiService = HmiVariableService.getService();

  // Layout Manager
  private KPBeanLayout beanLayoutAct = new KPBeanLayout();

  // Elemente im Panel
  private CalibStateMark stateMark;
  private KShortVarLabelTip labelText;
  private KvsNumField numFieldFwdSpeed;
  private KUnitLabelTip numFieldFwdSpeedUnit;
  private KvsNumField numFieldBwdSpeed;
  private KUnitLabelTip numFieldBwdSpeedUnit;
  private KvPanel actionButton;

  /**
   * Slots in lookup order: 0 status, 1 name, 2 forward velocity, 3 backward velocity, 4 redo flag;
   * null means the lookup failed or was never reached.
   */
  private KVariable[] aKVariables = new KVariable[5];
  /**
   * Created with the panel, so its redo button already exists when the constructor attaches the
   * listener and icon.
   */
  private RedoCommStruct redoCommStruct = new RedoCommStruct();


  public IdentSpeedDeviceDisplay(final String sVariable) {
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
    numFieldFwdSpeed = new KvsNumField();
    numFieldFwdSpeedUnit = new KUnitLabelTip();
    numFieldBwdSpeed = new KvsNumField();
    numFieldBwdSpeedUnit = new KUnitLabelTip();
    actionButton = new KvPanel();

    // Platzieren des Buttons in einem Panel
    actionButton.add(redoCommStruct.getRedoButton(), BorderLayout.NORTH);
    actionButton.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
    redoCommStruct.getRedoButton().addActionListener(this);
    redoCommStruct.getRedoButton().setIconName("com.plast.images.start16.gif");
    // The button is shorter than its wrapper panel by the shadow width, while the wrapper keeps
    // the full field height.
    redoCommStruct.getRedoButton().setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT - PlastConstants.iSHADOW_WIDTH);

    // Variablen besorgen
    try {
      // A failing required lookup is logged and leaves every later slot null; a missing optional
      // variable leaves only its own slot null, and the binding below decides what is shown.
      aKVariables[0] = hmiService.getVariable(sVariable + ".Status");   // "Status"
      aKVariables[1] = hmiService.getVariable(sVariable + ".bNameDummy"); // "Comport-Name"
      aKVariables[2] = lookupOptional(sVariable + ".prVelocityFwd^");
      aKVariables[3] = lookupOptional(sVariable + ".prVelocityBwd^");

      // The redo flag is required: if this lookup throws, setVariableRedoFlag is never called and
      // slot 4 stays null.
      redoCommStruct.setVariableRedoFlag(
          HmiVariableService.getService().getVariable(sVariable + ".bRedo"));
      aKVariables[4] = redoCommStruct.getVariableRedoFlag();
    }
    catch (Exception e) {
      LOG_AC.warn("IdentSpeedDeviceDisplay: could not get variables of: " + sVariable + " - " + e.getMessage());
    }

    // Elemente anbinden
    if (aKVariables[0] != null) stateMark.setVariable(((SysVarTextObject)aKVariables[0]).getName());
    if (aKVariables[1] != null) labelText.setVariable(((SysVarTextObject)aKVariables[1]).getName());
    // The field and its unit label bind to the same path and are hidden as a pair, so a unit never
    // shows without its value.
    if (aKVariables[2] != null) {
      numFieldFwdSpeed.setVariable(sVariable + ".prVelocityFwd^");
      numFieldFwdSpeedUnit.setVariable(sVariable + ".prVelocityFwd^");
    } else {
      numFieldFwdSpeed.setVisible(false);
      numFieldFwdSpeedUnit.setVisible(false);
    }
    if (aKVariables[3] != null) {
      numFieldBwdSpeed.setVariable(sVariable + ".prVelocityBwd^");
      numFieldBwdSpeedUnit.setVariable(sVariable + ".prVelocityBwd^");
    } else {
      numFieldBwdSpeed.setVisible(false);
      numFieldBwdSpeedUnit.setVisible(false);
    }

    // Elemente einfuegen
    add(stateMark);
    add(labelText);
    add(numFieldFwdSpeed);
    // Each velocity field is followed by its unit label and then a layout placeholder; hidden
    // pairs are still added.
    add(numFieldFwdSpeedUnit);
    add(KPBeanLayout.getUnitfieldDummy());
    add(numFieldBwdSpeed);
    add(numFieldBwdSpeedUnit);
    add(KPBeanLayout.getUnitfieldDummy());
    add(actionButton);

  }//gen.constructor: IdentSpeedDeviceDisplay


  /**
   * @returns: RedoCommStruct
   */
  public RedoCommStruct getRedoCommStruct() {
    // Returns the shared instance, so callers reach the same button and redo flag this panel uses.
    return redoCommStruct;
  }

  /**
   * Turns any lookup failure into a logged warning and null, so one missing velocity hides only
   * its own pair instead of aborting the remaining lookups.
   */
  private KVariable lookupOptional(String sName) {
    try {
      return hmiService.getVariable(sName);
    }
    catch (Exception e) {
      LOG_AC.warn("IdentSpeedDeviceDisplay: optional variable not available: " + sName + " - " + e.getMessage());
      return null;
    }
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
      LOG_AC.warn("IdentSpeedDeviceDisplay: could not write to variable: " +
                  (redoFlag != null ? ((SysVarTextObject)redoFlag).getName() : "null") + " - " + ex.getMessage());
    }
  }

}//class: IdentSpeedDeviceDisplay
