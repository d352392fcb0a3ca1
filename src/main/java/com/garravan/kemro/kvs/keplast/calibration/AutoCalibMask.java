package com.garravan.kemro.kvs.keplast.calibration;

/**
 *  This  is the main mask for all automatic calibration procedures
 */
public class AutoCalibMask extends CalibMask{

  public AutoCalibMask() {
    // Passes true, though CalibMask replaces this flag with BaseMachineEquipment.hasAnyPump().
    super(true);
  }

}
