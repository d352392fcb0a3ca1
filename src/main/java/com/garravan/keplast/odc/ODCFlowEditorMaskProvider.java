/*
 * Counterpart of ODCEditorMaskProvider: an eagerly created singleton whose getEditorMask delegates
 * to FlowEditorMask.getEditorMaskInstance() on each call.
 */
package com.garravan.keplast.odc;

public class ODCFlowEditorMaskProvider implements IEditorMaskProvider {

	private static final ODCFlowEditorMaskProvider instance = new ODCFlowEditorMaskProvider();

	public static IEditorMaskProvider getInstance() {
		return instance;
	}

	public IEditorMask getEditorMask() {
		return FlowEditorMask.getEditorMaskInstance();
	}

}
