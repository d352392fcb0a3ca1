/*
 * Contract for an editor view that switches between int modes: callers can test a switch first,
 * register for change notices and get a visibility controller for each mode.
 */
package com.garravan.keplast.odc;

import com.garravan.util.VisibilityCtrlInterface;

public interface IEditorMask {

	void setMode(int newMode);

	int getMode();
	
	boolean canSetMode(int newMode);
	
	void addModeChangedListener(IModeChangedListener newListener);
	
	void removeModeChangedListener(IModeChangedListener newListener);

	VisibilityCtrlInterface getVisControllerEditMode();
	
	VisibilityCtrlInterface getVisControllerMonitoringMode();
	
}
