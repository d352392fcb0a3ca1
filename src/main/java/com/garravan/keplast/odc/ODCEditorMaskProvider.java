/*
 * Eagerly created singleton whose getEditorMask delegates to EditorMask.getEditorMaskInstance() on
 * every call.
 */
package com.garravan.keplast.odc;

public class ODCEditorMaskProvider implements IEditorMaskProvider {

	private static final ODCEditorMaskProvider instance = new ODCEditorMaskProvider();

	public static IEditorMaskProvider getInstance() {
		return instance;
	}

	public IEditorMask getEditorMask() {
		return EditorMask.getEditorMaskInstance();
	}

}
