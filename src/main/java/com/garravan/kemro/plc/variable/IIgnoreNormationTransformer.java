package com.garravan.kemro.plc.variable;

public interface IIgnoreNormationTransformer {

	/**
	 * Tells whether normation is ignored by this transformer.
	 */
	public boolean ignoreNormation();
}
