/*
 * Maps between model objects and the text labels shown in a list.
 */
package com.garravan.keplast.odc.panels.flow.views;

public interface ILabelProvider {

	public Object getDefaultModel();
	
	public String getLabel(Object model);
	
	public Object getModel(String label);
	
}
