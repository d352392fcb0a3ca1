/* Stands in for the host's HmiDriveService: keeps the CoE axis operation that the program installs, and saves and
 * resets drives: a drive works with the parameters in <persistence>/drives/<axis>.par (as the drive monitor's
 * workers load and save them); save-and-reset copies them to its permanent memory <axis>.saved.par and restarts
 * the drive, which takes RESET_MILLIS. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.catalog.KCatAxisObj;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

public class HmiDriveService {
	public static final long RESET_MILLIS = 1000;
	private static AxisOperation coeAxisOperation;
	private static final Hashtable resetEnds = new Hashtable();

	public static synchronized void setCoeAxisOperation(AxisOperation operation) {
		coeAxisOperation = operation;
	}

	public static synchronized AxisOperation getCoeAxisOperation() {
		return coeAxisOperation;
	}

	/** Starts the drive's save-and-reset; an error when the drive holds no parameters or they cannot be stored. */
	public static synchronized AxisResult saveAndReset(KCatAxisObj axis) {
		File dir = new File(HmiSystemService.getService().getPersitencePath(), "drives");
		File params = new File(dir, axis.getName().replace(':', '_') + ".par");
		if (!params.isFile()) {
			return new AxisResult(false, true, "the drive holds no parameters");
		}
		try {
			Files.copy(params.toPath(), new File(dir, axis.getName().replace(':', '_') + ".saved.par").toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			return new AxisResult(false, true, "the parameters were not stored (" + e.getMessage() + ")");
		}
		resetEnds.put(axis.getFullPath(), Long.valueOf(System.currentTimeMillis() + RESET_MILLIS));
		return new AxisResult(false, false, "parameters stored, resetting");
	}

	/** The state of the drive's last save-and-reset: done once the drive has restarted; an error when none was started. */
	public static synchronized AxisResult getSaveAndResetState(KCatAxisObj axis) {
		Long end = (Long) resetEnds.get(axis.getFullPath());
		if (end == null) {
			return new AxisResult(false, true, "no save-and-reset started");
		}
		boolean done = System.currentTimeMillis() >= end.longValue();
		return new AxisResult(done, false, done ? "ready" : "resetting");
	}
}
