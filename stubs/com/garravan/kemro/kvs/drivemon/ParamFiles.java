// Helper of the drive stand-ins (no class of the host): the drive's parameter memory is the file
// drives/<axis>.par in the PLC's persistence folder; the HMI's copy (file name "") is drives/<axis>.hmi.par.
package com.garravan.kemro.kvs.drivemon;

import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.service.AxisResult;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.kvs.util.KvsFileUtils;
import java.io.File;

final class ParamFiles {
	static File drive(KCatAxisObj axis) { return new File(dir(), axis.getName().replace(':', '_') + ".par"); }

	static File target(KCatAxisObj axis, String filename) {
		return filename == null || filename.length() == 0 ? new File(dir(), axis.getName().replace(':', '_') + ".hmi.par") : new File(filename);
	}

	/** Copies the parameters for the worker; false (the worker shows why) when "Loading"/"Saving" them failed. */
	static boolean copy(AbstractWorker worker, File from, File to, String what) {
		try {
			to.getAbsoluteFile().getParentFile().mkdirs();
			KvsFileUtils.copyFile(from, to);
			return true;
		} catch (Exception e) {
			worker.showErrorMsg(new AxisResult(false, true, what + " the parameters of " + worker.m_axis.getName() + " failed: " + e.getMessage()));
			return false;
		}
	}

	private static File dir() { return new File(HmiSystemService.getService().getPersitencePath(), "drives"); }
}
