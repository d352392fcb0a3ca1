/*
 * Copies machinedata.xml to machinedata.xml.bak in the folder given at construction. It also
 * copies machinedata.xml.chk to machinedata.xml.bak.chk, but only when that checksum file exists.
 * Failures of either copy are logged through MachineDataMask's category and then dropped, so
 * construct always returns null.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import com.garravan.kemro.kvs.keplast.recipe.util.FileUtils;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.util.Worker;

import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Background worker that copies the machine data file (and its checksum file, if present) to a backup.
 */
class MachineDataBackupWorker extends Worker {
	final ActionListener parent;
	private final String selPath;

	MachineDataBackupWorker(ActionListener parent, String selPath) {
		this.parent = parent;
		this.selPath = selPath;
	}

	public Object construct() {
		try {
			FileUtils.copyFile(this.selPath, "machinedata.xml", this.selPath, "machinedata.xml.bak");
			// A missing machinedata.xml.chk skips the checksum copy instead of failing it. If the
			// main copy throws, this check is never reached.
			if(FileUtils.fileExists(this.selPath, "machinedata.xml.chk")) {
				FileUtils.copyFile(this.selPath, "machinedata.xml.chk", this.selPath, "machinedata.xml.bak.chk");
			}

			MachineDataMask.CAT.info("Machine data backup created: machinedata.xml.bak");
		} catch (IOException ex) {
			MachineDataMask.CAT.error("Could not create machine data backup!", ex);
		} catch (NetworkException ex) {
			MachineDataMask.CAT.error("Could not create machine data backup!", ex);
		}

		return null;
	}
}
