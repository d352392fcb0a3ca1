package com.garravan.kemro.plc.variable;

public interface IRelativeSubname {
	/**
	 * Receives the relative unit name used to select entries in the property file.
	 */
	public void setRelativeSubName(String sSubNameOfPropertyFile);
}
