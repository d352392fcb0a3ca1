// Stands in for the host framework's recipe date styles.
package com.garravan.kemro.kvs.recipe.framework;

public class KvsDateFormat {
	public static final int GERMAN = 0;
}
