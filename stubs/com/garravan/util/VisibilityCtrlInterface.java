/* Stands in for the host's VisibilityCtrlInterface: a plug-in that a widget asks whether it is shown and enabled. */
package com.garravan.util;

public interface VisibilityCtrlInterface {
	boolean isEnabled();

	boolean isVisible();
}
