/*
 * Builds one hot-runner zone column from a device name and zone index: a top strip with the index
 * label, the on/off check box and the zone-type display, a tall analog bar in the middle, and six
 * parameter cells below. Every widget binds to a PLC variable whose path is the device name, the
 * shared zone-array prefix, the index and a suffix from IVariableNamesHeatingMold. A listener on
 * the zone-used variable enables or disables the editable fields to follow it. WrapperPanel
 * centres each widget inside its grid cell at the widget's preferred size.
 */
package com.garravan.keplast.heating.mold;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class HotrunnerZone extends KvPanel implements IVariableNamesHeatingMold {

  private KvPanel panelTop = new KvPanel();
  private KvPanel panelBar = new KvPanel();
  private KvPanel panelParams = new KvPanel();
  private KvsNumField numfieldActValue = new KvsNumField() {
    public Dimension getPreferredSize() {
      return IPlastConstants.dimNUMFIELD_SIZE;
    }
  };
  private KvsNumField numfieldSetValue = new KvsNumField() {
    public Dimension getPreferredSize() {
      return IPlastConstants.dimNUMFIELD_SIZE;
    }
  };
  private KvsNumField numfieldTolPos = new KvsNumField() {
    public Dimension getPreferredSize() {
      return IPlastConstants.dimNUMFIELD_SIZE;
    }
  };
  private KvsNumField numfieldTolNeg = new KvsNumField() {
    public Dimension getPreferredSize() {
      return IPlastConstants.dimNUMFIELD_SIZE;
    }
  };
  private KvsNumField numfieldOut = new KvsNumField() {
    public Dimension getPreferredSize() {
      return IPlastConstants.dimNUMFIELD_SIZE;
    }
  };
  private KvsCheckBox chkboxIncTemp = new KvsCheckBox();

  private KvsCheckBox chkboxOnOff = new KvsCheckBox();

  /**
   * Sized for the three cells added to panelTop below.
   */
  private KvsGridLayout gridlayoutNorth = new KvsGridLayout(3, 1);

  /**
   * Sized for the six parameter cells added to panelParams at the end of the constructor.
   */
  private KvsGridLayout gridlayoutSouth = new KvsGridLayout(6, 1);

  private ZoneTypeIdxDisplay zoneTypeDisplay;

  /**
   * Stays open at the array index, e.g. device "dev" and index 3 give "dev.sv_ZoneArray[3", so
   * each suffix must start with "]" to close the bracket.
   */
  private String sZoneName = null;

  private HotrunnerZoneDisplay analogDisplay = new HotrunnerZoneDisplay();

  public HotrunnerZone(final String sDeviceName, int iZoneIndex) {

    this.zoneTypeDisplay = new ZoneTypeIdxDisplay(sDeviceName, iZoneIndex);
    // String.valueOf turns a null device name into the text "null", so the path is still built and
    // only the variable lookups fail.
    this.sZoneName = new StringBuffer(String.valueOf(sDeviceName)).append(sZONE_ARRAY).append(iZoneIndex).toString();

    this.add(this.panelTop, BorderLayout.NORTH);
    this.add(this.panelBar, BorderLayout.CENTER);
    this.add(this.panelParams, BorderLayout.SOUTH);

    this.panelTop.setLayout(this.gridlayoutNorth);
    this.panelTop.add(new WrapperPanel(this, new KvLabel(new StringBuffer().append(iZoneIndex).toString())));
    this.chkboxOnOff.setPreferredSize(IPlastConstants.iDEF_CHECKBOX_SIZE, IPlastConstants.iDEF_CHECKBOX_SIZE);
    this.panelTop.add(new WrapperPanel(this, this.chkboxOnOff));
    this.zoneTypeDisplay.setMinimumPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
    this.panelTop.add(new WrapperPanel(this, zoneTypeDisplay));

    // Minimum height 1000 matches the 1000 that HotrunnerZoneDisplay reports as its preferred
    // height, so the bar fills the middle region.
    this.panelBar.add(new WrapperPanel(this, this.analogDisplay, 1000));

    this.panelParams.setLayout(this.gridlayoutSouth);

    // Messwert und Ausgang
    this.analogDisplay.setVariableMaxTemp(new StringBuffer(String.valueOf(sDeviceName)).append(sMAX_TEMPERATURE).toString());
    this.analogDisplay.setVariableZone(this.sZoneName);
    this.analogDisplay.setVariableUsed(new StringBuffer(String.valueOf(sDeviceName)).append(sHEATING_USED).toString(),
        new StringBuffer(String.valueOf(sDeviceName)).append(sHEATING_ON).toString());

    // The lookup only tests whether the actual-temperature variable exists; if it throws, the
    // field is never bound and shows "---" instead.
    try {
      HmiVariableService.getService().getVariable(
          new StringBuffer(this.sZoneName).append(sDATA_ACTUALref).toString());
      this.numfieldActValue.setVariable(new StringBuffer(this.sZoneName).append(
          sDATA_ACTUALref).toString());
    } catch (Exception exx) {
      this.numfieldActValue.setJustification(2);
      this.numfieldActValue.setValue("---");
    }
    this.numfieldSetValue.setVariable(new StringBuffer(this.sZoneName).append(sDATA_RETAIN_SET_VALUE).toString());
    this.numfieldTolPos.setVariable(new StringBuffer(this.sZoneName).append(sDATA_RETAIN_TOL_POS).toString());
    this.numfieldTolNeg.setVariable(new StringBuffer(this.sZoneName).append(sDATA_RETAIN_TOL_NEG).toString());
    this.numfieldOut.setVariable(new StringBuffer(this.sZoneName).append(sDATA_OUTPUT).toString());
    this.chkboxIncTemp.setVariable(new StringBuffer(this.sZoneName).append(sDATA_USE_INC_TEMP).toString());
    // The same zone-used variable also drives chkboxOnOff, so ticking the box enables or disables
    // this zone's editable fields through this listener.
    KVariable checkBoxVariable = null;
    try {
      checkBoxVariable = HmiVariableService.getService().getVariable(
          new StringBuffer(this.sZoneName).append(sDATA_RETAIN_ZONE_USED).toString());
      checkBoxVariable.addListener(new ValueChangedListener() {
        public void valueChanged(ValueChangedEvent event) {
          try {
            // True enables and false disables the set value, both tolerances, the increment check
            // box and the zone-type display together; the actual value and output stay read-only
            // either way.
            boolean value = event.getVariable().getBooleanValue();
            ((KvAbstractField) HotrunnerZone.this.numfieldSetValue).setEnabled(value);
            ((KvAbstractField) HotrunnerZone.this.numfieldTolPos).setEnabled(value);
            ((KvAbstractField) HotrunnerZone.this.numfieldTolNeg).setEnabled(value);
            ((KvAbstractCheckBox) HotrunnerZone.this.chkboxIncTemp).setEnabled(value);
            ((KvAbstractField) zoneTypeDisplay).setEnabled(value);
          } catch (VartypeException e) {
            e.printStackTrace();
          }
        }
      });
    } catch (Exception exx) {
      // If the lookup fails, no listener exists and the fields never follow the zone-used state.
      exx.printStackTrace();
    }
    this.chkboxOnOff.setVariable(new StringBuffer(this.sZoneName).append(sDATA_RETAIN_ZONE_USED).toString());
    this.numfieldActValue.setEditable(false);
    this.numfieldOut.setEditable(false);
    this.chkboxIncTemp.setPreferredSize(IPlastConstants.dimCHECKBOX_SIZE);

    this.panelParams.add(new WrapperPanel(this, this.numfieldActValue));
    this.panelParams.add(new WrapperPanel(this, this.numfieldSetValue));
    this.panelParams.add(new WrapperPanel(this, this.numfieldTolPos));
    this.panelParams.add(new WrapperPanel(this, this.numfieldTolNeg));
    this.panelParams.add(new WrapperPanel(this, this.numfieldOut));
    this.panelParams.add(new WrapperPanel(this, this.chkboxIncTemp));

  }

  /**
   * Writes the value as Java's decimal text, e.g. 230.0 becomes "230.0"; the two tolerance setters
   * below do the same.
   */
  public void setValueSet(double rValue) {
    this.numfieldSetValue.setValue(String.valueOf(rValue));
  }

  public void setValueTolerancePos(double rValue) throws Exception {
    this.numfieldTolPos.setValue(String.valueOf(rValue));
  }

  public void setValueToleranceNeg(double rValue) throws Exception {
    this.numfieldTolNeg.setValue(String.valueOf(rValue));
  }

  /**
   * Is its own LayoutManager, holding exactly one child in compo and centring it; the zone
   * reference is stored but not read here.
   */
  private static class WrapperPanel extends KvPanel implements LayoutManager {

    private Component compo;

    final HotrunnerZone zone;

    public WrapperPanel(HotrunnerZone zone, Component compo) {
      this(zone, compo, IPlastConstants.iDEF_LINE_HEIGHT);
    }

    public WrapperPanel(HotrunnerZone zone, Component compo, int iMinHeight) {
      this.zone = zone;

      // compo must be cleared before add(), because add() reports the child through
      // addLayoutComponent, which sets compo.
      this.compo = null;
      this.setLayout(this);
      this.setPreferredSize(-1, iMinHeight);
      // The String constraint matters: AWT calls addLayoutComponent on a plain LayoutManager only
      // for String constraints, so a null constraint would leave compo null and the child
      // unplaced.
      this.add(compo, BorderLayout.CENTER);
    }

    public void addLayoutComponent(String s, Component comp) {
      this.compo = comp;
    }

    public void layoutContainer(Container parent) {
      // Example: a 60x20 cell and a 50x30 child give height 20, x 5, y 0. Width is not clipped, so
      // a child wider than the cell gets a negative x and overflows evenly on both sides.
      Dimension dim = parent.getSize();
      if (this.compo != null) {
        Dimension pref = new Dimension(this.compo.getPreferredSize());
        pref.height = Math.min(pref.height, dim.height);
        int x = (dim.width - pref.width) / 2;
        int y = (dim.height - pref.height) / 2;
        this.compo.setBounds(x, y, pref.width, pref.height);
        this.compo.setSize(pref.width, pref.height);
      }
    }

    public Dimension minimumLayoutSize(Container parent) {
      if (this.compo != null) {
        return this.compo.getMinimumSize();
      } else {
        return new Dimension();
      }
    }

    public Dimension preferredLayoutSize(Container parent) {
      if (this.compo != null) {
        return this.compo.getPreferredSize();
      } else {
        return new Dimension();
      }
    }

    /**
     * Clears the child no matter which component is removed, which is correct only because the
     * panel holds one.
     */
    public void removeLayoutComponent(Component comp) {
      this.compo = null;
    }
  }

}
