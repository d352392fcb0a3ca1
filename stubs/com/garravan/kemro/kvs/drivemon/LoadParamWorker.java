// Stands in for the host framework's worker that loads the parameters of a drive: copies the drive's
// parameter memory (see ParamFiles) to the target file.
package com.garravan.kemro.kvs.drivemon;

import com.garravan.kemro.plc.catalog.KCatAxisObj;

public class LoadParamWorker extends AbstractWorker {
	public LoadParamWorker(KCatAxisObj axis) { super(axis); }

	protected boolean startOperation(String filename) {
		return ParamFiles.copy(this, ParamFiles.drive(m_axis), ParamFiles.target(m_axis, filename), "Loading");
	}
}
