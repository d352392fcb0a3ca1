// Stands in for the host framework's worker that saves parameters to a drive: copies the target file into
// the drive's parameter memory (see ParamFiles).
package com.garravan.kemro.kvs.drivemon;

import com.garravan.kemro.plc.catalog.KCatAxisObj;

public class SaveParamWorker extends AbstractWorker {
	public SaveParamWorker(KCatAxisObj axis) { super(axis); }

	protected boolean startOperation(String filename) {
		return ParamFiles.copy(this, ParamFiles.target(m_axis, filename), ParamFiles.drive(m_axis), "Saving");
	}
}
