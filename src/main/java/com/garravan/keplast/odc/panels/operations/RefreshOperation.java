/*
 * Reloads the sequence as LoadOperation does, clearing the panel's handler when it begins and
 * restoring it with false after the result is installed.
 */
package com.garravan.keplast.odc.panels.operations;

import com.garravan.keplast.odc.operations.IRefreshOperationCallback;
import com.garravan.keplast.odc.panels.IGraphPanel;

public class RefreshOperation extends LoadOperation {
	/**
	 * Optional; null means end notifies no one. Set by the three-argument constructor or by the
	 * setter.
	 */
	private IRefreshOperationCallback refreshOperationCallback = null;

	public RefreshOperation(IGraphPanel graphPanel, boolean fitToSize) {
		super(graphPanel, fitToSize);
	}

	public RefreshOperation(IGraphPanel graphPanel, IRefreshOperationCallback aRefreshOperationCallback, boolean fitToSize) {
		this(graphPanel, fitToSize);
		refreshOperationCallback = aRefreshOperationCallback;
	}

	public void setRefreshOperationCallback (IRefreshOperationCallback aRefreshOperationCallback) {
		refreshOperationCallback = aRefreshOperationCallback;
	}
	public void begin() {
		super.begin();
	    clearHandler();
	}

	public void end() {
		super.end();
		
		// The callback runs after super.end has installed the reloaded graph and before the
		// handler is restored.
		if (null != refreshOperationCallback) {
			refreshOperationCallback.refreshSequenceDone();
			}

	    restoreHandler(false);
	}
}
