// Stands in for the host framework's worker that loads the parameters of a drive: copies the drive's
// parameter memory (see ParamFiles) to the target file.
package com.garravan.kemro.kvs.drivemon;

import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.service.AxisResult;

public class LoadParamWorker extends AbstractWorker {
	public LoadParamWorker(KCatAxisObj axis) { super(axis); }

	protected boolean startOperation(String filename) {
		try {
			ParamFiles.copy(ParamFiles.drive(m_axis), ParamFiles.target(m_axis, filename));
			return true;
		} catch (Exception e) {
			showErrorMsg(new AxisResult(false, true, "Loading the parameters of " + m_axis.getName() + " failed: " + e.getMessage()));
			return false;
		}
	}
}
