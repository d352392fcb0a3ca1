/*
 * Gives access to the IEditorMask of whatever object implements it.
 */
package com.garravan.keplast.odc;

public interface IEditorMaskProvider {
	IEditorMask getEditorMask();
}
