// Stands in for the host framework's recipe table exception: nothing is selected.
package com.garravan.kemro.kvs.recipe.framework;

public class NoSelectionException extends Exception {
	public NoSelectionException() { super("No selection"); }
}
