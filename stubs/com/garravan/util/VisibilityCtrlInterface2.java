/* Stands in for the host's VisibilityCtrlInterface2: a visibility controller that is told the function unit of its widget. */
package com.garravan.util;

public interface VisibilityCtrlInterface2 extends VisibilityCtrlInterface {
	void setFunctionUnit(String fu);
}
