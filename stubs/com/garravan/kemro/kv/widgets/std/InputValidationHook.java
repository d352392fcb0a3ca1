// Stands in for the host framework's InputValidationHook: asked before a field takes input (isShowKeyboard)
// and told each value entered (isValueWritten: true when the hook wrote it itself; an exception refuses it).
package com.garravan.kemro.kv.widgets.std;

public interface InputValidationHook {

    boolean isShowKeyboard();

    boolean isValueWritten(Object value) throws Exception;
}
