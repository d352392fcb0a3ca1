/*
 * Imports lintab files for the owning panel. construct shows a modal progress monitor with no
 * cancel button, imports from the selected USB path and returns a Boolean result. finished closes
 * that monitor, so construct must run first.
 */
package com.garravan.kemro.kvs.keplast.recipe.util;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.util.Worker;

class ImportWorker extends Worker {

	final SingelLintabLoaderPanel owner;
	private KvProgressMonitor mon;
	
	ImportWorker(SingelLintabLoaderPanel owner) {
		this.owner = owner;
	}

	public Object construct() {
        final String title = owner.textBundle.getString("lTxtImportInProgress");
        this.mon = new KvProgressMonitor (title);
        this.mon.hideCancelButton();
        this.mon.setModal (true);
        this.mon.setProgress (1);

        String usbPath = null;
		try {
			usbPath = owner.selectUsbList.getSelectedUsbPath();
			// A null path skips the import but still returns true.
			if (usbPath != null) {
				owner.doImport(usbPath);
			}
		} catch (Exception ex) {
			SingelLintabLoaderPanel.LOG.error("Exception detected during importing", ex);
			return new Boolean(false);
		}
		return new Boolean(true);
	}

	public void finished() {
	  this.mon.close();
	}
}
