/*
 * The monitor-mode counterpart of the edit button: a click brings the editor mask forward and
 * switches it to mode 0. The button is highlighted while mode 0 is active and takes its enabled
 * state from the mask's monitoring-mode visibility controller. Unlike the edit button, it always
 * handles clicks and does not watch any PLC variable.
 */
package com.garravan.keplast.odc;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.OperationModeAdmin;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EditorButtonMonitorMode  extends KvButton implements ActionListener, OperationModeChangedListener, IModeChangedListener {
	
	private IEditorMaskProvider editorMaskProvider;

	public EditorButtonMonitorMode(IEditorMaskProvider editorMaskProvider) {
		this.editorMaskProvider = editorMaskProvider;
		setIconName(IODCEditorImages.MONITOR_ICON);
		// Click handling is registered unconditionally, with no teach-mode check.
		addActionListener(this);
		getEditorMask().addModeChangedListener(this);
		OperationModeAdmin.getInstance().addListener(this);
	}
	
	protected IEditorMask getEditorMask() {
		return editorMaskProvider.getEditorMask();
	}

	/**
	 * Returns false without a provider; otherwise it delegates to the monitoring-mode visibility
	 * controller.
	 */
	public boolean isEnabled() {
		if(editorMaskProvider == null)
			return false;
		return getEditorMask().getVisControllerMonitoringMode().isEnabled();
	}

	public void actionPerformed(ActionEvent e) {
		IEditorMask editMask = editorMaskProvider.getEditorMask();
		KvFrame.getInstance().showMask((KvMask)editMask);
		// switch to monitor mode
		if (editMask.getMode() != 0) {
			editMask.setMode(0);
		}
	}
	/**
	 * These are the inverse colours of the edit button: highlighted on mode 0, panel background on
	 * mode 1 and any other mode.
	 */
	public void modeChanged(int mode) {
        if (mode == 1) {
            setBackground(IPlastColors.COL_BG_PANEL);
        } else if(mode == 0) {
            setBackground(IPlastColors.COL_MAIN_ELEMTS);
        } else {
            setBackground(IPlastColors.COL_BG_PANEL);
        }
        if(isShowing()) {
        	repaint();
        }
    }
	
	/**
	 * Only repaints, and only while showing.
	 */
	public void operationModeChanged(OperationModeChangedEvent oce) {
		if(isShowing()) {
			repaint();
		}
	}
}
