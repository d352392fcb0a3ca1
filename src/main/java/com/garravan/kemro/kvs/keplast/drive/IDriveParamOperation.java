/*
 * Extends AxisOperation with a save-and-reset call for one axis and a query of its state, which
 * DriveParamSaveAndResetWorker polls.
 */
package com.garravan.kemro.kvs.keplast.drive;

import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.service.AxisOperation;
import com.garravan.kemro.plc.service.AxisResult;

public interface IDriveParamOperation extends AxisOperation {
	public AxisResult axisSaveAndReset(KCatAxisObj axis);
	public AxisResult getAxisSaveAndResetState(KCatAxisObj axis);
}
