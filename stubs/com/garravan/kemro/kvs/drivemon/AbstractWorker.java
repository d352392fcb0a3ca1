// Stands in for the host framework's drive parameter worker: runs an operation on an axis. initialize
// asks for the file (getTargetFilename; null cancels), starts the operation and, when it started, shows
// its progress until isProgressFinished says so (polled on a background thread).
package com.garravan.kemro.kvs.drivemon;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.service.AxisResult;

public abstract class AbstractWorker {
	protected KCatAxisObj m_axis;

	public AbstractWorker(KCatAxisObj axis) { m_axis = axis; }

	public void initialize(String title, String filename) {
		String target = getTargetFilename(title, filename);
		if (target == null || !startOperation(target)) return;
		progressStarted();
		Thread t = new Thread(() -> {
			int progress = 0;
			while (!isProgressFinished()) {
				setProgress(progress = Math.min(99, progress + 5));
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					break;
				}
			}
			setProgress(100);
			progressFinished();
		}, "DriveParamWorker");
		t.setDaemon(true);
		t.start();
	}

	/** The file of the operation ("" for the drive's own copy); null cancels. */
	protected String getTargetFilename(String title, String filename) { return filename; }

	/** Starts the operation; false when it could not be started. */
	protected abstract boolean startOperation(String filename);

	protected void progressStarted() { }
	protected boolean isProgressFinished() { return true; }
	protected void progressFinished() { }
	protected void setProgress(int progress) { }

	protected void showErrorMsg(AxisResult result) {
		KvMessageDialog.showErrorMessage(result.getText(), m_axis == null ? "" : m_axis.getName(), false, null);
	}
}
