// Stands in for the host framework's worker that saves parameters to a drive: copies the target file into
// the drive's parameter memory (see ParamFiles).
package com.garravan.kemro.kvs.drivemon;

import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.service.AxisResult;

public class SaveParamWorker extends AbstractWorker {
	public SaveParamWorker(KCatAxisObj axis) { super(axis); }

	protected boolean startOperation(String filename) {
		try {
			ParamFiles.copy(ParamFiles.target(m_axis, filename), ParamFiles.drive(m_axis));
			return true;
		} catch (Exception e) {
			showErrorMsg(new AxisResult(false, true, "Saving the parameters of " + m_axis.getName() + " failed: " + e.getMessage()));
			return false;
		}
	}
}
