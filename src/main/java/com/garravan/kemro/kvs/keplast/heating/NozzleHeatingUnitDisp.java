package com.garravan.kemro.kvs.keplast.heating;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.VarGroupReader;
import com.garravan.kemro.kvs.keplast.layout.OverlayLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.util.Config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * class for the display of one temperature measuring unit
 */

public class NozzleHeatingUnitDisp
  extends KvPanel
  implements ValueChangedListener, IHeatingConstants {
  /** Logging Instanz */
  protected final static Category CAT = Category.getInstance(
      NozzleHeatingUnitDisp.class.getName());

  private static HmiVariableService hmiServie =
      HmiVariableService.getService();

  /** Vector of all used variables */
  protected Vector vectKVariables = new Vector(3); // KVariable[]

  /** The variable which provides the unit texts*/
  private KVariable kvarUnit;
  private int iBackOffsetTop;
  private int iUnitOffsetLeft = 5;
  private String m_sUnit = "";
  private boolean bShowUnit = false;
  private HeatLabelsField unitField;
  protected int iNrOfRows = 0;
  protected int iZoneOperationMode = 0;
  private String sZoneArray;

  /**
   * Constructor.
   * @param sZoneArray the first part of the variable name
   * @param bShowUnit if set, the unit text will be shown
   */
  public NozzleHeatingUnitDisp(String sZoneArray, boolean bShowUnit) {
    // No settings panel and no customized offsets.
    this(sZoneArray, bShowUnit, false, false, false, false, false, false);
  }

  /**
   * Constructor.
   * @param sZoneArray The first part of the variable name
   * @param bShowUnit If set, the unit text will be shown
   * @param bWithSettings If set, a panel with target temperature, temperature tolerances,
   * 		standby temperature and description will be displayed
   * @param bShowSet If set, target temperature will be shown in the settings panel
   * @param bShowStandby If set, standby temperature will be shown in the settings panel
   * @param bShowDescr If set, description will be shown in the settings panel
   * @param bShowTol If set, the tolerances will be shown together with the target
   * 		temperature
   * @param bCustomized If set, the customized background and unit text offsets are used
   */
  public NozzleHeatingUnitDisp(String sZoneArray, boolean bShowUnit,
                               boolean bWithSettings, boolean bShowSet,
                               boolean bShowStandby, boolean bShowDescr,
                               boolean bShowTol, boolean bCustomized) {
    this.bShowUnit = bShowUnit;
    this.sZoneArray = sZoneArray;

    if (bCustomized) {
      // Customized layout moves the background down by the zone offset and draws the unit text
      // flush left.
      iBackOffsetTop = iZONE_BACKGROUND_TOP_OFFSET;
      iUnitOffsetLeft = 0;
    }

    String sVar = "";
    try {
      if (bShowUnit) {
        sVar = Config.getStringProperty(sZoneArray + ".svUnit",
                                        sZoneArray
                                        + ".sv_ZoneArray[1].Data^.prActTemp^");
        // left top must be unit text
        // (using the first act text array position)
        kvarUnit = hmiServie.getVariable(sVar);
        // The cast assumes the unit variable is a SysVarTextObject. Otherwise the exception is
        // caught below and only logged, and the unit text stays empty.
        HmiVariableService.registerVariable(
            ((SysVarTextObject)kvarUnit).getName(),
            this);
        // Fires reason 2 straight away so valueChanged fills m_sUnit before the first value
        // arrives from the controller.
        kvarUnit.fireValueChanged(2);
      }
    }
    catch (Exception e) {
      // sVar still holds the name that was looked up last. It is empty when bShowUnit is false.
      CAT.error("NozzleHeating variable missing :" + sVar);
    }

    if (bWithSettings) {
      unitField = new HeatLabelsField(this, bShowSet, bShowStandby,
                                      bShowDescr, bShowTol, null);
      add(unitField, BorderLayout.SOUTH);
      if (bShowSet) {
        // set temp low tol hi tol
        sVar = Config.getStringProperty(sZoneArray + ".svSet",
                                        sZoneArray +
                                        ".sv_ZoneArray[%].DataRetain^.rConstValVis");
        unitField.setVariableSet(replaceIndex(sVar, 1)); // actually only one zone
        if (bShowTol) {
          String sVarLo = Config.getStringProperty(sZoneArray + ".svLowTol",
              sZoneArray +
              ".sv_ZoneArray[%].DataRetain^.rLowerTolVis");
          String sVarHi = Config.getStringProperty(sZoneArray + ".svHiTol",
              sZoneArray +
              ".sv_ZoneArray[%].DataRetain^.rUpperTolVis");
          unitField.setVariableTol(replaceIndex(sVarLo, 1),
              replaceIndex(sVarHi, 1));
        }
      }
      if (bShowStandby) {
        // temperature standby
        sVar = Config.getStringProperty(sZoneArray + ".svStandby",
                                        sZoneArray +
                                        ".sv_ZoneArray[%].DataRetain^.rStandbyTempVis");
        unitField.setVariableStandby(replaceIndex(sVar, 1)); // actually only one zone
      }
      // The operation mode variable is watched whenever settings are shown, even without bShowSet.
      // A mode change then still calls setVariableSet on the panel.
      sVar = Config.getStringProperty(sZoneArray + ".svOperationMode",
                                      sZoneArray +
                                      ".sv_ZoneArray[%].DataRetain^.ModeVis");
      // The listener reached from here can rebind the set label later, after the initial binding
      // made with bShowSet.
      setZoneOperationModeVariable(replaceIndex(sVar, 1));
      if (bShowDescr) {
        // The description starts empty, and 34 is passed through as the justification.
        unitField.setDescription("", 34);
      }
    }
    repaint();
  }

  /** replaces the first '%' (after position 0) in the variable name with the index */
  private String replaceIndex(String sroot, int index) {
    // locate tag for substitution
    int idx = sroot.indexOf("%");
    // no tag found
    String s1 = sroot, s2 = index + "";
    // A '%' at position 0 is left unreplaced, and so is a missing one. Example:
    // "A.sv_ZoneArray[%].X" with index 1 gives "A.sv_ZoneArray[1].X".
    if (idx > 0) {
      // unaffected part 1
      s1 = sroot.substring(0, idx);
      // first part plus index plus part2
      s1 += s2 + sroot.substring(idx + 1);
    }
    return s1;
  }

  public Dimension getPreferredSize() {
    return new Dimension(IMG_BACK_RIGHT_WIDTH, IMG_BACK_RIGHT_HEIGHT);
  }

  public void paint(Graphics g) {
    super.paint(g);
    // Background is drawn after super.paint, so it covers what the children paint underneath it.
    g.drawImage(imgBACK_RIGHT, 0, iBackOffsetTop, this);
    if (bShowUnit) {
      // draw the unit text
      g.setColor(Color.black);
      g.drawString(m_sUnit, iUnitOffsetLeft, iZONE_VALUE_TEXT_OFFSET_V);
    }
  }

  /**
   * cleans up all receivers and resources
   */
  public void freeResources() {
    // When bShowUnit is false no listener was registered, so there is nothing to remove.
    if (bShowUnit) {
      hmiServie.removeListener(this);
      if (kvarUnit != null) {
        kvarUnit.remove(ValueChangedListener.class, this);
      }
      kvarUnit = null;
    }
  }

  /**
   * Implementation of ValueChangedListener
   * @param e the <code>ValueChangedEvent</code> to handle.
   */
  public void valueChanged(ValueChangedEvent e) {
    // Reasons 0 and 1 are ignored here, so the unit text is only taken from the other reasons,
    // such as the 2 fired in the constructor.
    if ( (e.getReason() != 0)
        && (e.getReason() != 1)) {
      try {
        m_sUnit = ( (KVariable) e.getSource()).getUnit().getUnitText();
        // Repaints only when the panel is on screen; the new text is drawn at the next paint
        // anyway.
        if (isShowing()) {
          repaint();
        }
      }
      catch (Exception ex) {
        CAT.error(ex.getLocalizedMessage());
      }
    }
  }

  /** Panel consisting of set temperature, tolerances, standby
   *  temperatur and description of one heating unit. */
  static protected class HeatLabelsField extends KvPanel {
    /** shows set temperatur  */
    protected KUnitLabelTip labelSet;
    /** shows standby temperatur  */
    protected KUnitLabelTip labelStandby;
    /** shows lower tolerance  */
    protected KUnitLabelTip labelLowTol;
    /** shows upper tolerance  */
    protected KUnitLabelTip labelHiTol;
    /** the KvPanel containing the labels */
    private KvPanel m_panelCenter;
    /** label for the description  */
    protected KvsLabel m_labelDescr;
    /** layout for background icon and description text overlapping */
    protected OverlayLayout overlayLayout;
    /** panel holder with overlay layout - holding the background icon and text  */
    protected KvPanel m_panelDescr;
    /** background icon for description */
    protected KvsBitmap iconBackDescr;

    final NozzleHeatingUnitDisp unitDisp;

    /**
     * Constructor.
     * @param unitDisp the display owning this panel
     * @param bShowSet If set, target temperature will be shown
     * @param bShowStandby If set, standby temperature will be shown
     * @param bShowDescr If set, description will be shown
     * @param bShowTol If set, the tolerances will be shown together with the target
     * 		temperature
     * @param imgBackDescr Background image for the description
     */
    public HeatLabelsField(NozzleHeatingUnitDisp unitDisp, boolean bShowSet,
                           boolean bShowStandby, boolean bShowDescr,
                           boolean bShowTol, Image imgBackDescr) {

      this.unitDisp = unitDisp;

      labelSet = new KUnitLabelTip() {
        public Dimension getPreferredSize() {
          // Width -1 leaves the width to the layout; only the height is fixed to one line.
          return new Dimension( -1, IPlastConstants.iDEF_LINE_HEIGHT);
        }
      };
      labelStandby = new KUnitLabelTip();
      labelLowTol = new KUnitLabelTip();
      labelHiTol = new KUnitLabelTip();

      m_panelCenter = new KvPanel();
      m_labelDescr = new KvsLabel();
      m_panelDescr = new KvPanel(); // overlay icon and text (text on top)
      iconBackDescr = new KvsBitmap();

      KvEmptyBorder border = new KvEmptyBorder(0, 4, 0, 0);
      setBorder(border);

      add(m_panelCenter);

      labelSet.setCentered(false);
      labelStandby.setCentered(false);
      labelLowTol.setCentered(false);
      labelHiTol.setCentered(false);

      // iNrOfRows counts one row for the set value, two more for the tolerances, one for standby
      // and one for the description. Example: set with tolerances and standby gives 4.
      if (bShowSet) {
        unitDisp.iNrOfRows++;
      }
      if (bShowSet && bShowTol) {
        unitDisp.iNrOfRows += 2;
      }
      if (bShowStandby) {
        unitDisp.iNrOfRows++;
      }
      if (bShowDescr) {
        unitDisp.iNrOfRows++;
      }

      // With 0 rows and 1 column the grid stacks the labels vertically. The description goes in
      // first, so it sits at the top.
      m_panelCenter.setLayout(new KvsGridLayout(0, 1, 0, 0));
      if (bShowDescr) {
        overlayLayout = new OverlayLayout(m_panelDescr);
        m_panelDescr.setLayout(overlayLayout);
        iconBackDescr.setBitmap(imgBackDescr);
        m_panelDescr.add(m_labelDescr);
        // The label is added before the icon so the text lies on top of the background.
        m_panelDescr.add(iconBackDescr);

        m_panelCenter.setOpaque(false);
        m_panelCenter.add(m_panelDescr);

      }

      // The default order shows the high tolerance above the set value and the low tolerance below
      // it. The other order puts the set value first.
      if (bUSE_DEFAULT_SETTINGS_ORDER) {
        if (bShowSet && !bShowTol) {
          m_panelCenter.add(labelSet);
        }
        else if (bShowSet && bShowTol) {
          m_panelCenter.add(labelHiTol);
          m_panelCenter.add(labelSet);
          m_panelCenter.add(labelLowTol);
        }
        if (bShowStandby) {
          m_panelCenter.add(labelStandby);
        }
      }
      else {
        if (bShowSet && !bShowTol) {
          m_panelCenter.add(labelSet);
        }
        else if (bShowSet && bShowTol) {
          m_panelCenter.add(labelSet);
          m_panelCenter.add(labelHiTol);
          m_panelCenter.add(labelLowTol);
        }
        if (bShowStandby) {
          m_panelCenter.add(labelStandby);
        }
      }

      // All four labels are registered even when hidden; freeResources removes all four the same
      // way.
      KvFrame.getInstance().addVisiChangedListener(labelSet);
      KvFrame.getInstance().addVisiChangedListener(labelLowTol);
      KvFrame.getInstance().addVisiChangedListener(labelHiTol);
      KvFrame.getInstance().addVisiChangedListener(labelStandby);
    }

    /** clean up */
    public void freeResources() {
      String varname = labelSet.getVariable();
      if (varname != null) {
        try {
          KVariable variable = hmiServie.getVariable(varname);
          variable.remove(ValueChangedListener.class, labelSet);
        }
        catch (Exception e) {}
      }
      varname = labelStandby.getVariable();
      if (varname != null) {
        try {
          KVariable variable = hmiServie.getVariable(varname);
          variable.remove(ValueChangedListener.class, labelStandby);
        }
        catch (Exception e) {}
      }
      varname = labelLowTol.getVariable();
      if (varname != null) {
        try {
          KVariable variable = hmiServie.getVariable(varname);
          variable.remove(ValueChangedListener.class, labelLowTol);
        }
        catch (Exception e) {}
      }
      varname = labelHiTol.getVariable();
      if (varname != null) {
        try {
          KVariable variable = hmiServie.getVariable(varname);
          variable.remove(ValueChangedListener.class, labelHiTol);
        }
        catch (Exception e) {}
      }

      KvFrame.getInstance().removeVisiChangedListener(labelSet);
      KvFrame.getInstance().removeVisiChangedListener(labelLowTol);
      KvFrame.getInstance().removeVisiChangedListener(labelHiTol);
      KvFrame.getInstance().removeVisiChangedListener(labelStandby);

      // This reaches back into the owning display so that the operation mode listener is detached
      // together with the label listeners.
      if (unitDisp.kVarOpMode != null) {
        unitDisp.kVarOpMode.remove(ValueChangedListener.class,
                                   unitDisp.listenerZoneOperationModeListener);
      }

    }

    /** sets the description text */
    public void setDescription(String sDescr, int justification) {
      m_labelDescr.setText(sDescr);
      m_labelDescr.setJustification(justification);
    }

    /** sets the set scheduled temperature */
    public void setVariableSet(String sVariable) {
      Integer maskgrp = null;
      boolean bDeactivated = false;
      try {

        maskgrp = VarGroupReader.getParentMaskVarGroup(this);

        // The mask group is switched off while the variable is added, then switched on again,
        // also if a step throws; the failure is logged.
        hmiServie.deactivateGroup(maskgrp);
        bDeactivated = true;
        labelSet.setVariable(sVariable);
        // Every call appends to vectKVariables. Each mode change adds one more entry, even when it
        // is the same variable again.
        unitDisp.vectKVariables.addElement(hmiServie.getVariable(sVariable));
        hmiServie.addVariablesToGroup(maskgrp,
                                      new KVariable[] {hmiServie.getVariable(
                                          sVariable)});
      }
      catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
      finally {
        if (bDeactivated) hmiServie.activateGroup(maskgrp);
      }
    }

    /** sets the lower and higher tolerance */
    public void setVariableTol(String sVarLowTol, String sVarHiTol) {
      Integer maskgrp = null;
      boolean bDeactivated = false;
      try {

        maskgrp = VarGroupReader.getParentMaskVarGroup(this);

        hmiServie.deactivateGroup(maskgrp);
        bDeactivated = true;

        labelLowTol.setVariable(sVarLowTol);
        labelHiTol.setVariable(sVarHiTol);
        // Low and high tolerance are added as a pair, in this order, to both the vector and the
        // group.
        unitDisp.vectKVariables.addElement(hmiServie.getVariable(sVarLowTol));
        unitDisp.vectKVariables.addElement(hmiServie.getVariable(sVarHiTol));
        hmiServie.addVariablesToGroup(maskgrp,
                                      new KVariable[] {
                                      hmiServie.getVariable(sVarLowTol),
                                      hmiServie.getVariable(sVarHiTol)});
      }
      catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
      finally {
        if (bDeactivated) hmiServie.activateGroup(maskgrp);
      }
    }

    /** sets the standby temperature */
    public void setVariableStandby(String sVariable) {
      Integer maskgrp = null;
      boolean bDeactivated = false;
      try {
        maskgrp = VarGroupReader.getParentMaskVarGroup(this);

        hmiServie.deactivateGroup(maskgrp);
        bDeactivated = true;
        labelStandby.setVariable(sVariable);

        unitDisp.vectKVariables.addElement(hmiServie.getVariable(sVariable));
        hmiServie.addVariablesToGroup(maskgrp,
                                      new KVariable[] {hmiServie.getVariable(
                                          sVariable)});
      }
      catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
      finally {
        if (bDeactivated) hmiServie.activateGroup(maskgrp);
      }
    }

    /** set the visibility of the scheduled temperature */
    public void setVisibleSet(boolean bVisible) {
      labelSet.setVisible(bVisible);
      if (isShowing()) {
        labelSet.repaint();
      }
    }

    /** set the visibility of the standby temperature */
    public void setVisibleStandby(boolean bVisible) {
      labelStandby.setVisible(bVisible);
      if (isShowing()) {
        labelStandby.repaint();
      }
    }
  }

  private void setZoneOperationModeVariable(String varName) {
    if (listenerZoneOperationModeListener == null) {
      listenerZoneOperationModeListener = new ZoneOperationModeListener();
    }
    try {
      kVarOpMode = hmiServie.getVariable(varName);
      vectKVariables.addElement(kVarOpMode);
      HmiVariableService.registerVariable(varName,
                                          listenerZoneOperationModeListener);

    }
    catch (Exception ex) {
      CAT.warn(ex.getLocalizedMessage());
    }
  }

  /** switches the set value variable according to the zone operation mode */
  protected void zoneOperationModeChanged() {
    // Mode 2 binds the set label to the constant value variable, and modes 3 to 6 bind it to the
    // set value variable. Any other mode leaves the current binding as it is.
    switch (iZoneOperationMode) {
      case 2:
        String sVar = Config.getStringProperty(sZoneArray + ".svSet",
                                               sZoneArray +
                                               ".sv_ZoneArray[%].DataRetain^.rConstValVis");
        // unitField exists only when the display was built with settings. The mode listener is
        // registered only in that case, so this call always has a panel to use.
        unitField.setVariableSet(replaceIndex(sVar, 1));
        break;
      case 3:
      case 4:
      case 5:
      case 6:
        sVar = Config.getStringProperty(sZoneArray + ".svSet3PT",
                                        sZoneArray +
                                        ".sv_ZoneArray[%].DataRetain^.rSetValVis");
        unitField.setVariableSet(replaceIndex(sVar, 1));

        break;
      default:
    }
  }

  private ZoneOperationModeListener listenerZoneOperationModeListener;
  private KVariable kVarOpMode;

  protected class ZoneOperationModeListener
      implements ValueChangedListener {
    public void valueChanged(ValueChangedEvent ev) {
      // Only reason 0 carries a new mode value here; every other reason is dropped before the
      // value is read.
      if (ev.getReason() != 0) {
        return;
      }
      try {
        iZoneOperationMode = ( (KVariable) ev.getSource()).
            getIntValue();
        zoneOperationModeChanged();
      }
      catch (Exception ex) {
        CAT.warn(ex.getLocalizedMessage());
      }
    }
  }
}
