/*
 * A toolbar button that brings the editor mask forward and switches it into edit mode (mode 1),
 * highlighting itself while that mode is active. It fetches the mask from its provider on every
 * use instead of keeping it, so the provider must already return a mask when the constructor
 * registers the mode listener. Its enabled state comes from the mask's edit-mode visibility
 * controller, and it repaints when the mask mode, the machine operation mode or the
 * active-movements variable changes.
 */
package com.garravan.keplast.odc;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.OperationModeAdmin;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EditorButtonEditMode extends KvButton implements ActionListener, OperationModeChangedListener, IModeChangedListener, ValueChangedListener {
	
	private IEditorMaskProvider editorMaskProvider;

	public EditorButtonEditMode(IEditorMaskProvider editorMaskProvider) {
		this.editorMaskProvider = editorMaskProvider;
		setIconName(IODCEditorImages.EDITOR_ICON);
		// Clicks are handled only if teach mode was allowed at construction; otherwise the button
		// never reacts to presses.
		if(ODCEditorConfiguration.isTeachModeAllowed()) {
			addActionListener(this);
		}
		getEditorMask().addModeChangedListener(this);
		OperationModeAdmin.getInstance().addListener(this);
		try {
			// If the variable lookup fails, the error is only logged and the button works without
			// movement-driven repaints.
			KVariable kVarNrOfActiveMovements = HmiVariableService.getService().getVariable("system.sv_ActiveMovements.iNumberOfActiveMovements");
			kVarNrOfActiveMovements.addListenerWithoutRegistration(this);
		} catch (Exception e) {
			Category logger = Category.getInstance(getClass().getName());
			logger.error("Variable not found!", e);
		}
	}
	
	private IEditorMask getEditorMask() {
		return editorMaskProvider.getEditorMask();
	}

	/**
	 * Enablement follows the edit-mode visibility controller rather than setEnabled, and is false
	 * when there is no provider.
	 */
	public boolean isEnabled() {
		if(editorMaskProvider == null)
			return false;
		return getEditorMask().getVisControllerEditMode().isEnabled();
	}

	public void actionPerformed(ActionEvent e) {
		IEditorMask editMask = editorMaskProvider.getEditorMask();
		// The mask is brought forward on every click, while setMode is called only when the mode
		// differs from 1.
		KvFrame.getInstance().showMask((KvMask)editMask);
		// switch to edit mode
		if (editMask.getMode() != 1) {
			editMask.setMode(1);
		}
	}
    /**
     * Mode 1 highlights with COL_MAIN_ELEMTS; mode 0 and any other mode use the panel background.
     * No repaint is requested while the button is not showing.
     */
    public void modeChanged(int mode) {
        if (mode == 1) {
            setBackground(IPlastColors.COL_MAIN_ELEMTS);
        } else if(mode == 0) {
            setBackground(IPlastColors.COL_BG_PANEL);
        } else {
            setBackground(IPlastColors.COL_BG_PANEL);
        }
        if(isShowing()) {
        	repaint();
        }
    }
	
	public void operationModeChanged(OperationModeChangedEvent oce) {
		if(isShowing()) {
			repaint();
		}
	}
	
	 /**
	  * The event content is not read; a change in the number of active movements only triggers a
	  * repaint while the button is showing.
	  */
	 public void valueChanged(ValueChangedEvent e) {
		 if(isShowing()) {
			 repaint();
		 }
    }

}
