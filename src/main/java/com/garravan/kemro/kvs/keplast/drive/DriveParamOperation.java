package com.garravan.kemro.kvs.keplast.drive;

import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.service.AxisResult;
import com.garravan.kemro.plc.service.HmiDriveService;

/**
 * Save-and-reset of a drive through the PLC's drive service: the drive stores the parameters it
 * works with in its permanent memory and restarts; the state reports done once it is up again.
 */
public class DriveParamOperation implements IDriveParamOperation {

	/**
	 * Delegates to the PLC drive service. The axis object identifies the drive that stores its
	 * parameters and restarts.
	 */
	public AxisResult axisSaveAndReset(KCatAxisObj axis) {
		return HmiDriveService.saveAndReset(axis);
	}

	/**
	 * Polled after axisSaveAndReset to learn when the drive is running again.
	 */
	public AxisResult getAxisSaveAndResetState(KCatAxisObj axis) {
		return HmiDriveService.getSaveAndResetState(axis);
	}
}
