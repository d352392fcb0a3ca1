/* Stands in for the host's KVarSymbolFormat: an enumeration whose values are shown by images (value n shows image n). */
package com.garravan.kemro.plc.variable;

import com.garravan.util.ImageLoader;

import java.awt.Image;

public class KVarSymbolFormat extends KFormat {
	private final String[] imageNames;

	public KVarSymbolFormat(String name, String[] imageNames) {
		super(name);
		this.imageNames = imageNames;
	}

	public String[] getTextList() {
		return imageNames;
	}

	/** The image of a value, null when it has none. */
	public Image getSymbol(Object value) {
		int i = value instanceof Number ? ((Number) value).intValue() : -1;
		return i >= 0 && i < imageNames.length ? ImageLoader.loadIcon(imageNames[i]) : null;
	}

	public String formatValue(Object value, DecimalFormat2[] formats, int unitMode) {
		return listText(imageNames, value);
	}
}
