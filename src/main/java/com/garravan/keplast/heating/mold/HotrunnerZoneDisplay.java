/*
 * Draws a zone's mode symbol above its analog bar and keeps the symbol in step with the PLC.
 * setVariableZone forwards the zone path to the bar and subscribes this panel to the zone's
 * mode-display variable. Every later change of that variable arrives in valueChanged, which picks
 * the heat, cool or blank icon. The other setters only forward paths to the bar.
 */
package com.garravan.keplast.heating.mold;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.heating.general.IHeatingZoneModesDisp;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;

public class HotrunnerZoneDisplay extends KvPanel implements IVariableNamesHeatingMold, IHeatingZoneModesDisp,
    ValueChangedListener {
  private static HmiVariableService hmiService = HmiVariableService.getService();

  /**
   * Static, so the three icons are loaded once and shared by every zone display.
   */
  private final static Image imgHEAT = PlastImageLoader
      .loadIcon("HeatingGeneral.hmi.images.SymbolMoldHeatingHeat.gif");

  private final static Image imgCOOL = PlastImageLoader
      .loadIcon("HeatingGeneral.hmi.images.SymbolMoldHeatingCool.gif");

  private final static Image imgOFF = PlastImageLoader.loadIcon("HeatingGeneral.hmi.images.SymbolDummy.gif");

  private KvsBitmap symbolDisplay = new KvsBitmap();

  private HotrunnerAnalogDisplay analogDisplay = new HotrunnerAnalogDisplay();

  private KVariable kvarModeDisp;

  public HotrunnerZoneDisplay() {

    this.add(this.symbolDisplay, BorderLayout.NORTH);
    this.add(this.analogDisplay, BorderLayout.CENTER);
    // Starts blank until the first mode value arrives; it stays blank if subscribing fails.
    this.symbolDisplay.setIcon(this.imgOFF);
    this.symbolDisplay.setPreferredSize(24, 24);

  }

  public void setVariableZone(String s) {
    this.analogDisplay.setVariableZone(s);

    try {
      // Failures are swallowed, so a missing mode variable leaves only the bar working.
      this.kvarModeDisp = hmiService.getVariable(new StringBuffer(String.valueOf(s)).append(sDATA_ACT_MODE_DISP).toString());
      HmiVariableService.registerVariable(this.kvarModeDisp, null, this, KNumber.class);
    } catch (Exception exx) {
    }

  }

  public void setVariableMaxTemp(String s) {
    this.analogDisplay.setVariableMaxTemp(s);
  }

  public void setVariableUsed(String sMain, String sM) {
    this.analogDisplay.setVariableUsed(sMain, sM);
  }

  public void valueChanged(ValueChangedEvent val) {
    // Only events with reason 0 change the icon; all others are ignored.
    if (val.getReason() != 0) {
      return;
    }
    try {
      // Checks the source variable because this listener could be registered elsewhere; other
      // variables are ignored.
      if (val.getVariable().equals(this.kvarModeDisp)) {
        int imode = val.getVariable().getIntValue();
        // mode 1 shows the heating symbol, mode 2 the cooling symbol
        switch (imode) {

        case 1:
          this.symbolDisplay.setIcon(this.imgHEAT);
          break;
        case 2:
          this.symbolDisplay.setIcon(this.imgCOOL);
          break;
        default:
          this.symbolDisplay.setIcon(this.imgOFF);
          break;
        }
        this.symbolDisplay.repaint();
      }
    } catch (Exception ex) {
    }
  }

  public Dimension getPreferredSize() {
    // Height 1000 matches the minimum height of the cell HotrunnerZone wraps this panel in.
    return new Dimension(IPlastConstants.iDEF_CHECKBOX_SIZE, 1000);
  }

}
