/*
 * Permits overpainting only for parts whose model lies outside the node set, the inverse of the
 * base membership test.
 */
package com.garravan.keplast.odc.panels.handlers;

import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.utils.Set;

public class ExcludeNodeSubsetOverpaintProvider extends NodeSubsetOverpaintProvider {
	
	public ExcludeNodeSubsetOverpaintProvider(Set nodes) {
		super(nodes);
	}
	
	public boolean canOverpaint(IPart part) {
		return !isInNodeSet(part.getModel());		
	}

}
