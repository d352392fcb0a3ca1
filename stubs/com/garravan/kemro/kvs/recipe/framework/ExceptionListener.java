// Stands in for the host framework's recipe exception call-back: hears the exception of a recipe job (null when it went well).
package com.garravan.kemro.kvs.recipe.framework;

public interface ExceptionListener {
	void exceptionOccured(Exception e);
}
