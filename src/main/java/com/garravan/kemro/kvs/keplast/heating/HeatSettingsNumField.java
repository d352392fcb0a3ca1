package com.garravan.kemro.kvs.keplast.heating;

import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Dimension;

/**
 * Number field with a fixed preferred size for the heating settings panel.
 */
class HeatSettingsNumField extends KvsNumField {
  final NozzleHeatingZone.HeatSettingsField settingsField;

  HeatSettingsNumField(NozzleHeatingZone.HeatSettingsField settingsField) {
    this.settingsField = settingsField;
  }

  /**
   * The size is fixed to the set value background width and one line height.
   */
  public Dimension getPreferredSize() {
    return new Dimension(IHeatingConstants.IMG_BACK_MIDDLE_SET_WIDTH, IPlastConstants.iDEF_LINE_HEIGHT);
  }
}
