/*
 * Lets an implementer be told which property instance number to use.
 */
package com.garravan.keplast.odc.panels.properties;

public interface IInstanceProperty
{
	public void setPropertyInstance(int instance);
}
